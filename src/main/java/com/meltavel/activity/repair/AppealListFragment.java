/*
 * Lists a user's tasks one page at a time and opens a task's detail screen when a row is tapped.
 * doQueryData posts the user, role, page and status to the server on a worker task, and the reply
 * comes back as a JSON string through mHandler. ConvertDataUtil then sorts the reply into a
 * new-format or an old-format callback. A message with what 1 is handled as the detail path and
 * dismisses the dialog. Any other what goes to defaultListHandler, which fills the adapter.
 * AppealListAdapter draws each row using the role flags and the user read during setup.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseListFragment;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.CodesItem;
import com.meltavel.data.Response;
import com.meltavel.data.Task_list;
import com.meltavel.data.User;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ConvertDataUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({"InflateParams","HandlerLeak"})
public class AppealListFragment extends BaseListFragment implements OnItemClickListener {
	// Sent as task_state on every query, so it must be set before the first doQueryData; setting
	// "" makes the query use an empty state.
	private String mStatus;
	// Optional; when set, it is asked to reload its header count each time a query is sent.
	private HeaderLoadInterface mHeaderLoadInterface;
	private Dialog mDialog;
	private Task_list mTaskList;
	private User mUser;
	// Both role flags are read once in initSet, and each row's adapter code checks them to decide
	// whether to show the first street name.
	private boolean isCspMessage;
	private boolean isWeixiugong;
	// Receives the worker's reply on the main thread; msg.obj must hold the raw JSON string.
	private Handler mHandler = new Handler() {

		public void handleMessage(final Message msg) {
			final String json = (String) msg.obj;
			// Exactly one of the two callbacks below handles each reply, depending on the format
			// ConvertDataUtil detects.
			ConvertDataUtil.ConvertJson(json, new ConvertDataUtil.OnConvertJsonListener() {
				@Override
				public void onNewVersionJson(Response response, String compatJson) {
					Loge(response.getMessage());
					// A new-format detail reply whose flag is not "1" is dropped without
					// dismissing mDialog; list replies always reach the list handler.
					if ("1".equals(response.getFlag()) || msg.what != 1) {
						switch (msg.what) {
						case 1:
							// The detail screen opens only when showErrorJson reports no error;
							// the dialog is dismissed in both cases.
							if (!showErrorJson(compatJson)) {
								intent(mTaskList);
							}
							CloseUtil.dismiss(mDialog);
							break;
						default:
							// Passes the compatible JSON, not the raw string, so that list parsing
							// sees the same shape as an old-format reply.
							defaultListHandler(compatJson, Task_list.class);
							break;
						}
					}
				}

				@Override
				public void onOldVersionJson(String json) {
					// Old-format replies carry no flag to check, so both paths run
					// unconditionally.
					switch (msg.what) {
					case 1:
						if (!showErrorJson(json)) {
							intent(mTaskList);
						}
						CloseUtil.dismiss(mDialog);
						break;
					default:
						defaultListHandler(json, Task_list.class);
						break;
					}
				}
			});
		}
	};

	/**
	 * 外部接口
	 * 
	 * @param loadInterface
	 */
	public AppealListFragment setHeaderLoadInterface(HeaderLoadInterface loadInterface) {
		this.mHeaderLoadInterface = loadInterface;
		return this;
	}

	/**
	 * 通知刷新
	 */
	public void notifyRefresh() {
		doQueryData();
	}

	public AppealListFragment setStatus(String status) {
		mStatus = status;
		return this;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		// doQueryData reads mUser's ids, so it relies on initView having run first.
		mUser = SharedUtil.getUser(getActivity());
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		mListView.setSelector(android.R.color.transparent);
		mListView.setBackgroundResource(R.color.white);
		mListView.setOnItemClickListener(this);
		// Role codes come from shared preferences at setup; a role change afterwards is not picked
		// up until the view is set up again.
		isCspMessage = "APP003".equals(SharedUtil.getRoleCode(getActivity()));
		isWeixiugong = "APP006".equals(SharedUtil.getRoleCode(getActivity()));
		// Starts the pull-to-refresh frame's automatic refresh, so the list loads as soon as the
		// fragment is set up.
		refresh();
	}

	@Override
	public void refresh() {
		mPtrFrameLayout.autoRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores taps that follow too quickly after the last one, so the detail screen is not
		// opened twice.
		if (isFastDoubleClick()) {
			return;
		}
		intent((Task_list) mAdapter.getItem(position));
	}

	private void intent(Task_list task) {
		Intent intent = new Intent(getActivity(), AppealInfoActivity.class);
		intent.putExtra("task_id", task.getTask_id());
		// Request code 1 is used for the detail screen so its result returns to this fragment.
		startActivityForResult(intent, 1);
	}

	@Override
	public void doQueryData() {
		// A fresh map per call, so nothing from an earlier page leaks into the next request.
		Map<String, String> m = new HashMap<String, String>();
		m.put("au_id", mUser.getAu_id());
		m.put("ur_id", mUser.getUr_id());
		m.put("role_code", mUser.getRole_code());
		m.put("pageSize", "10");
		// The page number comes from the data model, so paging forward or back is controlled by
		// BaseListFragment, not here; each page holds 10 items.
		m.put("currentPage", String.valueOf(mDataModel.getDBPage()));
		m.put("task_state", mStatus);
		// The request runs asynchronously, and the result reaches mHandler later; this method
		// returns at once.
		TaskExecutor.Execute(new NetWorkPost(getActivity(), "/v7/casualphoto/getUserTaskSDO.do", mHandler).setMapOfData(m)
				.setHttpPath("https://service.example/web/app"));
		// The header reload starts alongside the list request and does not wait for its reply.
		if(mHeaderLoadInterface!=null){
			mHeaderLoadInterface.loadHeaderNumber();
		}
	}

	@Override
	protected void showEmptyOfList() {
		// 空数据提示
		if (mListView.getEmptyView() == null) {
			((ImageView) mLayoutError.findViewById(R.id.listview_empty_imageview)).setImageResource(R.drawable.bg_photo);
			((TextView) mLayoutError.findViewById(R.id.listview_empty_textview)).setText(StringUtil.equals(SharedUtil.getRoleCode(getActivity()), "APP003")?R.string.haimeiyouyezhufabuwuyesuishoupai:R.string.haimeiyouzhaopian);
			mListView.setEmptyView(mLayoutError);
		}
	}

	@Override
	protected ListAdapter<Object> createAdapter() {
		return new AppealListAdapter();
	}

	private class AppealListAdapter extends ListAdapter<Object> {

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			final ControlView holder;
			if (view == null || view.getTag() == null) {
				// A new holder is built when there is no recycled row or it has no holder tag;
				// otherwise the cached views are reused.
				holder = new ControlView();
				view = getActivity().getLayoutInflater().inflate(R.layout.activity_appeal_list_item, null);
				holder.iv_one = (SimpleDraweeView) view.findViewById(R.id.iv_one);
				// The thumbnail is a square one sixth of the screen width, truncated to int; on a
				// 1080 px wide screen that gives 180 × 180 px.
				int wdith = (int) (DisplayUtil.getWidthPercent(1.0 / 6.0));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wdith,wdith);
				holder.iv_one.setLayoutParams(lp);
				holder.layout_reply = (LinearLayout) view.findViewById(R.id.layout_reply);
				holder.tv_reply_content = (TextView) view.findViewById(R.id.tv_reply_content);
				holder.tv_reply_time = (TextView) view.findViewById(R.id.tv_reply_time);
				holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
				holder.tv_st_fst_name = (TextView) view.findViewById(R.id.tv_st_fst_name);
				view.setTag(holder);
			} else {
				holder = (ControlView) view.getTag();
			}
			Task_list task = (Task_list) getItem(position);
			String type = task.getTask_type();
            // Type "1" gets a yellow badge, "4" a blue one, and every other value, including null,
            // the orange default.
            if(StringUtil.equals(type, "1")){
            	holder.tv_type.setBackgroundResource(R.drawable.activity_appeal_radius_yellow);
            }else if(StringUtil.equals(type, "4")){
            	holder.tv_type.setBackgroundResource(R.drawable.activity_appeal_radius_blue);
            }else{
            	holder.tv_type.setBackgroundResource(R.drawable.radius_orange_control);
            }
			// The street-name line is hidden for all other roles; since the flags are fixed for
			// the fragment, recycled rows never need it shown again.
			if(isWeixiugong || isCspMessage){
				holder.tv_st_fst_name.setText(task.getSt_name_frst());
			}else{
				holder.tv_st_fst_name.setVisibility(View.GONE);
			}
			holder.tv_type.setText(CodesItem.getValue(CodesItem.TASK_TYPE, type));
			holder.tv_time.setText(DateUtil.formatDateTime4(task.getCreate_date(), task.getCreate_time()));
			holder.tv_content.setText(task.getTask_description());
			// An empty path shows the default image directly; otherwise Picasso loads it, with the
			// same image used as placeholder and on error.
			if (ObjectUtil.isEmpty(task.getFile_path())) {
				holder.iv_one.setImageDrawable(getResources().getDrawable(R.drawable.bg_news));
			} else {
				Picasso.with(getActivity()).load(ImageLoading.ofUriByPrefix(task.getFile_path(), 0))
				.placeholder(R.drawable.bg_news).error(R.drawable.bg_news).into(holder.iv_one);
			}
			// The reply block is shown only for role APP002 when a system date exists; both
			// branches set visibility because recycled rows may carry the other state.
			if (StringUtil.equals(mUser.getRole_code(), "APP002") && !ObjectUtil.isEmpty(task.getSys_date())) {
				holder.tv_reply_content.setText(task.getFeedback_inf());
				holder.tv_reply_time.setText(DateUtil.formatDateTime4(task.getSys_date(), task.getSys_time()));
				holder.layout_reply.setVisibility(View.VISIBLE);
			} else {
				holder.layout_reply.setVisibility(View.GONE);
			}
			return view;
		}

		/**
		 * Caches the row's views so that findViewById runs only when a row is first inflated.
		 */
		private class ControlView {
			SimpleDraweeView iv_one;
			LinearLayout layout_reply;
			TextView tv_reply_content;
			TextView tv_reply_time;
			TextView tv_type;
			TextView tv_time;
			TextView tv_content;
			TextView tv_st_fst_name;
		}
	}
}
