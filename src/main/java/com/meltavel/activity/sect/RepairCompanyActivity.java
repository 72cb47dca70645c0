/*
 * Lists repair companies in a paged, pull-to-refresh list filtered by two option menus, one for
 * company type and one for sort order. onCreate opens a cancelable progress dialog and starts an
 * auto refresh, which leads to doQueryData posting the filters and page to the server.
 * RepairCompanyHandler takes two kinds of messages. A message with what == 1 carries the list
 * reply, parsed as Wxdw_info items. Any other message is an option change: arg1 names the menu,
 * and the handler updates that menu's header label and refreshes again. Every message closes the
 * progress dialog, and RepairCompanyAdapter draws each company as a four-column row under a
 * matching header.
 */
package com.meltavel.activity.sect;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.common.activity.OptionListActivity;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.CodesItem;
import com.meltavel.data.Wxdw_info;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 维修单位查询
 */

@SuppressLint({ "HandlerLeak", "CutPasteId", "InflateParams" })
public class RepairCompanyActivity extends OptionListActivity {

	// These index mTitles, mListContents and mOptionFragment together, so they must match the
	// order in which initView adds the titles and lists.
	public static final int PROJECT = 0;
	public static final int SORT = 1;

	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is dismissed by the handler on whichever message arrives first.
		mDialog = ProgressDialog.showCancelable(this, R.string.zhengzaijiazai);
		mPtrFrameLayout.autoRefresh();
	}

	@Override
	protected void initView() {
		super.initView();
		mTitles = new int[] { R.string.dianti, R.string.paixu };
		mListContents = new ArrayList<>();
		mListContents
				.add(Arrays.asList(getResources().getStringArray(R.array.repair_company_type)));
		mListContents.add(Arrays.asList(getResources().getStringArray(
				R.array.repair_company_option)));
		mHandler = new RepairCompanyHandler();
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.weixiudanweichaxun);
		mListView.setBackgroundResource(android.R.color.white);
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		initListTitle();
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initTitleItem(int position, FragmentTransaction ft,
			LinearLayout linearLayout) {
		super.initTitleItem(position, ft, linearLayout);
		// Preselects the type menu from the value stored under the dianti label. If the lookup
		// fails or yields something that is not a number, the exception is swallowed and entry 0
		// is selected.
		if (mTitles[position] == R.string.dianti) {
			int selectPosition = 0;
			try {
				selectPosition = Integer.valueOf(CodesItem.getValue(
						CodesItem.REPAIR_COMPANY_TYPE,
						getString(R.string.dianti)));
			} catch (Exception e) {
			}
			mOptionFragment[position].setSelectPosition(selectPosition);
		} else if (mTitles[position] == R.string.paixu) {
			// The sort menu is sized to fit all its entries plus 5. For example, with
			// height_common at 40 and 3 options the height is 40*3+5 = 125.
			int height = getDimensionInt(R.dimen.height_common)
					* mListContents.get(position).size() + 5;
			mOptionFragment[position].setHeight(height);
		}
	}

	private void initListTitle() {
		// The header is built from the same layout and height as the list rows, so its four labels
		// line up with the data columns.
		View view = getLayoutInflater().inflate(
				R.layout.activity_sect_repair_company_item, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getDimensionInt(R.dimen.height_google)));
		int textColor = getResources().getColor(R.color.white);
		TextView textview = (TextView) view.findViewById(R.id.tv_one);
		textview.setGravity(Gravity.CENTER);
		textview.setTextColor(textColor);
		textview.setSingleLine();
		textview.setText(R.string.shigongdanwei);
		textview = (TextView) view.findViewById(R.id.tv_two);
		textview.setTextColor(textColor);
		textview.setText(R.string.gongchengshu);
		textview = (TextView) view.findViewById(R.id.tv_three);
		textview.setTextColor(textColor);
		textview.setText(R.string.yeweihuishu);
		textview = (TextView) view.findViewById(R.id.tv_four);
		textview.setTextColor(textColor);
		textview.setText(R.string.zongjine);
		view.setBackgroundResource(R.color.mazarine);
		mLayoutTitle.addView(view);
	}

	@Override
	public void doQueryData() {
		// No request is sent while the type menu has nothing selected. The refresh is ended at
		// once so the pull indicator does not keep spinning.
		if (!ObjectUtil.isEmpty((String) mOptionFragment[PROJECT].getSelectItemNull())) {
			Map<String, String> map = new HashMap<String, String>();
			// The page number comes from the data model and each request asks for 10 rows. The
			// type and order labels are translated back to their codes through CodesItem.
			map.put("currentPage", String.valueOf(mDataModel.getDBPage()));
			map.put("pageSize", "10");
			map.put("type", StringUtil.getString(CodesItem.getCode(CodesItem.REPAIR_COMPANY_TYPE,
					(String) mOptionFragment[PROJECT].getSelectItem())));
			map.put("order", StringUtil.getString(CodesItem.getCode(CodesItem.REPAIR_COMPANY_ORDER,
					(String) mOptionFragment[SORT].getSelectItem())));
			TaskExecutor.Execute(new NetWorkPost(this,
					"/sect/getRepairCompanySDO.do", mHandler, 1)
					.setMapOfData(map));
		}else {
			mPtrFrameLayout.refreshComplete();
		}
	}

	@Override
	protected void showEmptyOfList() {

	}

	@Override
	protected ListAdapter<Object> createAdapter() {
		return new RepairCompanyAdapter();
	}

	private class RepairCompanyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				defaultListHandler((String) msg.obj, Wxdw_info.class);
				break;
			default:
				// For option changes arg1 is the menu index, so mFrameLayout[arg1] and
				// mOptionFragment[arg1] must both exist. The auto refresh then calls doQueryData
				// with the new selection.
				TextView tv = (TextView) mFrameLayout[msg.arg1]
						.findViewById(R.id.tv_one);
				tv.setText((String) mOptionFragment[msg.arg1].getSelectItem());
				mPtrFrameLayout.autoRefresh();
				break;
			}
			// Runs for both kinds of message, so the first reply or option change closes the
			// loading dialog.
			CloseUtil.dismiss(mDialog);
		}
	}

	private class RepairCompanyAdapter extends ListAdapter<Object> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ControlView controlView;
			// A recycled row is reused only when it carries a ControlView tag. Otherwise a new row
			// is inflated at the fixed height_google height and tagged.
			if (convertView == null || convertView.getTag() == null) {
				controlView = new ControlView();
				convertView = getLayoutInflater().inflate(
						R.layout.activity_sect_repair_company_item, null);
				int height = getDimensionInt(R.dimen.height_google);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, height));
				controlView.tv_one = (TextView) convertView
						.findViewById(R.id.tv_one);
				controlView.tv_two = (TextView) convertView
						.findViewById(R.id.tv_two);
				controlView.tv_three = (TextView) convertView
						.findViewById(R.id.tv_three);
				controlView.tv_four = (TextView) convertView
						.findViewById(R.id.tv_four);
				convertView.setTag(controlView);
			} else {
				controlView = (ControlView) convertView.getTag();
			}
			Wxdw_info info = (Wxdw_info) getItem(position);
			// The column order matches the header built in initListTitle: company, project count,
			// owners' committee count, then amount.
			controlView.tv_one.setText(info.getSgdw_name());
			controlView.tv_two.setText(info.getWorkspace_num());
			controlView.tv_three.setText(info.getHoc_num());
			// The amount is divided by 10000 and shown with the 万 suffix. For example, "125000"
			// becomes 12.50万, assuming format2Decimal keeps two decimals. An empty or missing
			// amount shows nothing; other text that is not a number throws.
			String workAmt = info.getWork_amt();
			controlView.tv_four.setText(ObjectUtil.isEmpty(workAmt) ? "" : StringUtil.format2Decimal(Double
					.parseDouble(workAmt) / 10000)
					+ "万");
			return convertView;
		}

		/**
		 * Holds the four column views so a recycled row needs no new findViewById lookups.
		 */
		private class ControlView {
			TextView tv_one;
			TextView tv_two;
			TextView tv_three;
			TextView tv_four;
		}

	}
}
