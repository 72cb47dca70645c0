/*
 * Shows a paged list of PayCsmApplyItem records in one of two modes, chosen by the applyType
 * argument. Mode "1" uses DaiBanAdapter and adds a header layout above the list; any other value
 * uses YiBanAdapter. Each resume and each accepted filter result calls doQueryData, which turns
 * the mode into status "01" or "02" and calls loadView. loadView posts a request carrying the
 * filter fields and the current page, and its response is parsed by handler into PayCsmApplyItem.
 * The filter fields houAddr, startDate and endDate are shared state: onActivityResult writes them
 * and loadView reads them. Tapping a row opens PayCsmApplyOptActivity with that row's task id and
 * type.
 */
package com.meltavel.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseListFragment;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.PayCsmApplyItem;
import com.meltavel.util.DateUtil;
import com.meltavel.util.SharedUtil;

import java.util.HashMap;
import java.util.Map;

public class PayCsmApplyListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

	private BaseListHandler handler;
	private String houAddr = "";
	private String startDate = "";
	private String endDate = "";
	/**
	 * Starts as "1" and is replaced in onCreate; only the exact string "1" selects the first mode,
	 * and every other value selects the second.
	 */
	private String applyType = "1";

	/**
	 * The mode goes into the argument Bundle rather than a field, so it is kept when the system
	 * recreates the fragment and is read back in onCreate.
	 */
	public static PayCsmApplyListFragment newInstance(String applyType) {

		PayCsmApplyListFragment fragment = new PayCsmApplyListFragment();
		Bundle args = new Bundle();
		args.putString("applyType", applyType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyType = getArguments().getString("applyType");
	}

	@Override
	protected ListAdapter createAdapter() {
		// The adapter is chosen once, so changing applyType after creation does not switch the row
		// layout.
		ListAdapter adapter = applyType.equals("1") ? new DaiBanAdapter()
				: new YiBanAdapter();
		return adapter;
	}

	@Override
	protected void initView(View container) {
		super.initView(container);
		// The header is inflated without a parent and inserted at index 0 of the list's parent, so
		// it sits before the list in that container; the second mode gets no header.
		if (applyType.equals("1")) {
			((ViewGroup) mListView.getParent()).addView(getActivity()
					.getLayoutInflater()
					.inflate(R.layout.fragment_pay_csm_apply_list, null), 0);
		}
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		// loadView passes this handler to every request, so it must exist before the first query
		// runs.
		handler = new BaseListFragment.BaseListHandler(PayCsmApplyItem.class);
		mListView.setOnItemClickListener(this);
		mListView.setDivider(getResources().getDrawable(R.color.bg_f2f2f2));
		mListView.setDividerHeight(getDimensionInt(R.dimen.pay_fund_list_divider));
	}

	/**
	 * Until a search result arrives, the three filter values are sent as empty strings. Each call
	 * asks for one page of 10 rows.
	 */
	public void loadView(String status) {
		Loge("http_status", status);
		Map<String, String> map = new HashMap<String, String>();
		map.put("au_id", SharedUtil.getAuId(getActivity()));
		map.put("status", status);
		map.put("hou_addr", houAddr);
		map.put("start_date", startDate);
		map.put("end_date", endDate);
		map.put("pageSize", "10");
		// The page number comes from the data model, and onActivityResult resets it before a new
		// search.
		map.put("currentPage", String.valueOf(mDataModel.getDBPage()));

		TaskExecutor.Execute(new NetWorkPost(this.getActivity(),
				"/v5/apply/getApplyListSDO.do", handler)
				.setHttpPath("http://app.example/wyweb/api")
				.setMapOfData(map));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, including the return from PayCsmApplyOptActivity, so the list
		// reflects any change made there.
		doQueryData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location,
			long id) {
		// Ignores taps that come too soon after the previous one, so one row does not open the
		// detail screen twice.
		if (!isFastDoubleClick()) {
			Intent intent = new Intent(this.getActivity(),
					PayCsmApplyOptActivity.class);
			// The tapped position is used directly as the adapter index, and the row is cast to
			// PayCsmApplyItem to read its task id and type.
			intent.putExtra("task_id", ((PayCsmApplyItem) mAdapter
					.getItem(location)).getTask_id());
			intent.putExtra("task_type", ((PayCsmApplyItem) mAdapter
					.getItem(location)).getTask_type());
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void doQueryData() {
		if (applyType.equals("1"))// 待办
			loadView("01");
		else
			// 已办
			loadView("02");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (applyType.equals("1")) {
			Loge("fragment_result", "01");
		} else
			Loge("fragment_result", "02");
		// Only request code 1 with result code 2 updates the filters; any other pair leaves the
		// current filters and page unchanged.
		switch (requestCode) {
		case 1:
			if (resultCode == 2) {
				houAddr = data.getStringExtra("hou_addr");
				startDate = data.getStringExtra("start_date");
				endDate = data.getStringExtra("end_date");
				// A new search starts from the first page.
				mDataModel.resetDBPage();
				doQueryData();
			}
			break;

		default:
			break;
		}
	}

	class DaiBanAdapter extends ListAdapter<PayCsmApplyItem> {

		@Override
		public View getView(int location, View view, ViewGroup group) {
			// Rows are recycled: a new view is inflated only when none is passed in, and its
			// TextViews are cached in the tag.
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = getActivity()
						.getLayoutInflater()
						.inflate(R.layout.item_pay_csm_apply_daiban, group,
								false);
				holder.tvTime = (TextView) view
						.findViewById(R.id.tv_pay_apply_time);
				holder.tvAddr = (TextView) view
						.findViewById(R.id.tv_pay_apply_addr);
				holder.tvStatus = (TextView) view
						.findViewById(R.id.tv_pay_apply_status);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// For example, task_type "01" with status "04" shows the badge on the back colour,
			// while task_type "02" shows it on the com colour whatever its status. Any other row
			// hides the badge but keeps its space, since INVISIBLE is used.
			if (getItem(location).getTask_type().equals(
					"01")
					&& getItem(location).getStatus()
							.equals("04"))// 退回代办
			{
				holder.tvStatus.setVisibility(View.VISIBLE);
				holder.tvStatus.setText(getItem(location)
						.getTask_status());
				holder.tvStatus.setBackgroundColor(getColor(R.color.pay_status_back));
			} else if (getItem(location).getTask_type()
					.equals("02")) {
				holder.tvStatus.setVisibility(View.VISIBLE);
				holder.tvStatus.setText(getItem(location)
						.getTask_status());
				holder.tvStatus.setBackgroundColor(getColor(R.color.pay_status_com));
			} else {
				holder.tvStatus.setVisibility(View.INVISIBLE);
			}
			// These rows show the apply date and time, joined by DateUtil.
			holder.tvTime.setText(DateUtil.formatDateTimeFromDB(
					getItem(location).getApply_date(),
					getItem(location).getApply_time()));
			holder.tvAddr.setText(getItem(location)
					.getHou_addr());
			return view;
		}

		class ViewHolder {
			TextView tvTime;
			TextView tvAddr;
			TextView tvStatus;
		}
	}

	class YiBanAdapter extends ListAdapter<PayCsmApplyItem> {

		@Override
		public View getView(int location, View view, ViewGroup group) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = getActivity()
						.getLayoutInflater()
						.inflate(R.layout.item_pay_csm_apply_yiban, group,
								false);
				holder.tvAddr = (TextView) view
						.findViewById(R.id.tv_pay_addr);
				holder.tvTime = (TextView) view
						.findViewById(R.id.tv_pay_apply_time);
				holder.tvStatus = (TextView) view
						.findViewById(R.id.tv_pay_csm_apply_status);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.tvAddr.setText(getItem(location)
					.getHou_addr());
			// Unlike the first adapter, these rows show the operation date and time.
			holder.tvTime.setText(DateUtil.formatDateTimeFromDB(
					getItem(location).getOper_date(),
					getItem(location).getOper_time()));
			// Only status "01" or "02" sets a background colour, while the task status text is set
			// for every row.
			if (getItem(location).getStatus().equals("01"))
				holder.tvStatus.setBackgroundColor(getColor(R.color.pay_status_com));
			else if (getItem(location).getStatus().equals(
					"02"))
				holder.tvStatus.setBackgroundColor(getColor(R.color.pay_status_back));
			holder.tvStatus.setText(getItem(location)
					.getTask_status());
			return view;
		}

		class ViewHolder {
			TextView tvAddr;
			TextView tvTime;
			TextView tvStatus;
		}
	}
}
