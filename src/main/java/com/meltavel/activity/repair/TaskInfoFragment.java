/*
 * Renders a single task record: a type label, a state badge, creation time, description, an
 * address and phone block, and a grid of attachment thumbnails. initView caches the views and
 * derives three role flags from the stored role code. setViewData then fills each field from a
 * Task_list, calls setViewTaskState and setViewVisibility, and loads the attachment array into the
 * grid adapter. Tapping a thumbnail opens ImageSwitcherView with all attachment paths and the
 * tapped index. setViewData depends on initView having run first, because it reads the cached
 * views.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.common.activity.ImageSwitcherView;
import com.meltavel.common.adapter.ImageAddAdapter;
import com.meltavel.data.Attachments;
import com.meltavel.data.CodesItem;
import com.meltavel.data.Task_list;
import com.meltavel.util.DateUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class TaskInfoFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	public TextView mTextType;
	private LinearLayout mLayoutAddress;
	private RelativeLayout mLayoutStFstAddr;
	private GridView mGridView;
	private ImageAddAdapter mAdapter;

	/**
	 * Role flags are computed only once, in initView, from the role code held by SharedUtil, and
	 * are not re-read when data is bound later.
	 */
	private boolean mIsManage;
	private boolean mIsCsmManage;
	private boolean mIsRepair;

	/**
	 * Root view kept from initView so setViewTaskState and setViewData can look up views later;
	 * both throw a NullPointerException if called before initView.
	 */
	private View mView;

	@Override
	protected int getViewLayout() {
		return R.layout.fragment_task_info;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);

		mView = view;
		mTextType = (TextView) view.findViewById(R.id.tv_type);
		mLayoutAddress = (LinearLayout) view.findViewById(R.id.layout_address);
		mLayoutStFstAddr = (RelativeLayout) view
				.findViewById(R.id.layout_st_fst_name);
		mGridView = (GridView) view.findViewById(R.id.gv_one);

		mAdapter = new ImageAddAdapter(getActivity(),
				R.layout.activity_appeal_info_item_image);

		String role = SharedUtil.getRoleCode(getActivity());
		// APP003 and APP005 both set mIsManage, APP003 alone also sets mIsCsmManage, and APP006
		// sets mIsRepair; any other role leaves all three false.
		mIsManage = StringUtil.equals("APP003", role)
				|| StringUtil.equals("APP005", role);
		mIsCsmManage = StringUtil.equals("APP003", role);
		mIsRepair = StringUtil.equals("APP006", role);

	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);

		mGridView.setOnItemClickListener(this);
		mGridView.setSelector(android.R.color.transparent);
		mAdapter.setNumColumns(4);
		mAdapter.setAdd(false);
		mGridView.setAdapter(mAdapter);
	}

	/**
	 * Branches are tested in order. State "000" seen by a manage role wins whatever the type.
	 * Otherwise, types "3" and "4" hide the badge for role APP002, which is read fresh from
	 * SharedUtil rather than from the cached flags. Otherwise the text is chosen by type. For
	 * example, type "2", state "000" and role APP006 reach the last branch and show the fixed text
	 * instead of a lookup.
	 */
	public void setViewTaskState(String type, String state) {
		TextView textState = (TextView) mView.findViewById(R.id.tv_state);
		if (StringUtil.equals(state, "000") && mIsManage) {
			textState.setText(R.string.weijieshou);
			textState.setBackgroundResource(R.drawable.radius_orange_control);
			textState.setVisibility(View.VISIBLE);
		} else if ((StringUtil.equals(type, "4") || StringUtil.equals(type, "3"))
				&& StringUtil.equals("APP002",
						SharedUtil.getRoleCode(getActivity()))) {
			textState.setVisibility(View.GONE);
		} else {
			if ("2".equals(type)) {
				if ("000".equals(state)) {
					textState.setText("未签收");
				} else {
					textState.setText(CodesItem.getValue(
							CodesItem.TASK_STATE_REPAIR, state));
				}
			} else {
				// Every type other than "2" looks up its state in the appeal table, and this
				// includes state "000".
				textState.setText(CodesItem.getValue(CodesItem.TASK_STATE_APPEAL,
						state));
			}

			textState
					.setBackgroundResource(R.drawable.activity_appeal_radius_yellow);
			textState.setVisibility(View.VISIBLE);

		}

	}

	public void setViewData(Task_list task , Object[] attrs) {
		// The label's drawable depends on the type: "1" gets the yellow one, "4" the blue one, and
		// anything else the orange one; setViewVisibility hides the label afterwards when the type
		// is "2".
		mTextType.setText(CodesItem.getValue(CodesItem.TASK_TYPE,
				task.getTask_type()));

		// 任务类型的背底色
		String type = task.getTask_type();

		if (StringUtil.equals(type, "1")) {
			mTextType
					.setBackgroundResource(R.drawable.activity_appeal_radius_yellow);
		} else if (StringUtil.equals(type, "4")) {
			mTextType
					.setBackgroundResource(R.drawable.activity_appeal_radius_blue);
		} else {
			mTextType.setBackgroundResource(R.drawable.radius_orange_control);
		}

		setViewTaskState(task.getTask_type(), task.getTask_state());

		((TextView) mView.findViewById(R.id.tv_time))
				.setText(DateUtil.formatDateTime4(task.getCreate_date(),
						task.getCreate_time()));
		((TextView) mView.findViewById(R.id.tv_content)).setText(task
				.getTask_description());

		// 地址 电话


		((TextView) mLayoutAddress.findViewById(R.id.tv_st_fst_addr))
				.setText(task.getSt_name_frst());
		((TextView) mLayoutAddress.findViewById(R.id.tv_addr)).setText(StringUtil
				.getAddress(getActivity(), task));
		((TextView) mLayoutAddress.findViewById(R.id.tv_phone)).setText(task
				.getTask_tel());
		((TextView) mLayoutAddress.findViewById(R.id.tv_phone))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Listeners are re-attached on each setViewData call and read task when
						// clicked, so the number offered is that of the task bound last.
						// Confirming places the call straight away with ACTION_CALL, which the
						// platform allows only with the CALL_PHONE permission.
						CustomDialog.showBuilderTwo(getActivity(), "提示", "是否拨打"
								+ task.getTask_tel() + "?", "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent_call = new Intent(Intent.ACTION_CALL);
								intent_call.setData(Uri.parse("tel:" + task.getTask_tel()));
								startActivity(intent_call);
								dialog.dismiss();
							}
						});
					}
				});
		((ImageView) mLayoutAddress.findViewById(R.id.iv_two))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Same confirm-and-call flow as the phone text, attached to the icon
						// beside it.
						CustomDialog.showBuilderTwo(getActivity(), "提示", "是否拨打"
								+ task.getTask_tel() + "?", "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent_call = new Intent(Intent.ACTION_CALL);
								intent_call.setData(Uri.parse("tel:" + task.getTask_tel()));
								startActivity(intent_call);
								dialog.dismiss();
							}
						});
					}
				});

		// 设置布局显示隐藏
		setViewVisibility(task);

		// The grid is shown only when the refreshed adapter holds at least one item; an empty
		// attrs array hides it.
		mAdapter.refresh(attrs);
		mAdapter.notifyDataSetChanged();
		if (mAdapter.getSize() > 0) {
			mGridView.setVisibility(View.VISIBLE);
		} else {
			mGridView.setVisibility(View.GONE);
		}
	}

	private void setViewVisibility(Task_list task) {
		// The address block needs both a type of "1" or "2" and a manage or repair role; for
		// example, type "4" with role APP003 hides it.
		if ((StringUtil.equals(task.getTask_type(), "2") || StringUtil.equals(
				task.getTask_type(), "1"))
				&& (mIsManage || mIsRepair)) {
			mLayoutAddress.setVisibility(View.VISIBLE);
		} else {
			mLayoutAddress.setVisibility(View.GONE);
		}

		if (StringUtil.equals(task.getTask_type(), "2")) {
			mTextType.setVisibility(View.GONE);
		} else {
			mTextType.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// When DateUtil.isFastDoubleClick returns true, the tap is ignored.
		if (!DateUtil.isFastDoubleClick()) {
			Intent intent = new Intent(getActivity(), ImageSwitcherView.class);
			ArrayList<String> list = new ArrayList<String>();
			// Each adapter item is cast to Attachments, so setViewData's attrs must hold only
			// Attachments; the viewer gets all paths under "mlist" and the tapped position under
			// "pos".
			for (int i = 0; i < mAdapter.getSize(); i++) {
				Attachments att = (Attachments) mAdapter.getItem(i);
				list.add(att.getFile_path());
			}
			intent.putStringArrayListExtra("mlist", list);
			intent.putExtra("pos", position);
			startActivity(intent);
		}
	}

}
