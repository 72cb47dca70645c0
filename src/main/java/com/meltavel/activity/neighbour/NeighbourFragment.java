/*
 * Shows a pull-to-refresh, load-more list of neighbourhood theme posts with a header holding the
 * user's background and avatar images, and lets the user change the background by picking a photo.
 * Refresh and load-more both go through loadData, which posts to the server on a background task,
 * and the responses come back to mHandler keyed by message code: 1 for refresh, 2 for load more, 3
 * for the background upload. The handler merges posts into mDataModel and then finishes the
 * refresh and load-more indicators. The photo picker is a separate fragment added over the
 * activity's content, so this fragment adds it in initView and removes it again in onDestroy.
 */
package com.meltavel.activity.neighbour;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseListHeaderFragment;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.fragment.FooterFragment;
import com.meltavel.common.fragment.PhotoBottomFragment;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Theme_post;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.layout.relative.SubmitEditText;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小区通信
 * 
 */
@SuppressLint({ "InflateParams", "ShowToast" })
public class NeighbourFragment extends BaseListHeaderFragment implements
		PhotoBottomFragment.PhotoBottomInterface, View.OnClickListener {
	private static final String TAG = NeighbourFragment.class.getSimpleName();

	private PhotoBottomFragment mPhotoBottomFragment;
	private SubmitEditText mSubmitEditText;
	private FooterFragment mFooterFragment;

	public void setSubmitEditText(SubmitEditText submitEditText) {
		this.mSubmitEditText = submitEditText;
	}

	public void setFooterFragment(FooterFragment footerFragment) {
		mFooterFragment = footerFragment;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		// The picker is added to android.R.id.content, not to this fragment's view, so it overlays
		// the whole activity and reports the chosen photo back through onOverPhotoDo.
		mPhotoBottomFragment = new PhotoBottomFragment();
		mPhotoBottomFragment.setPhotoBottomInterface(this);
		getFragmentManager().beginTransaction()
				.add(android.R.id.content, mPhotoBottomFragment).commit();
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		mListView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mListView.setSelector(android.R.color.transparent);
		mListView.setBackgroundResource(android.R.color.white);
		mListViewHeader.setBackgroundOnClickListener(this);
		mListViewHeader.setHeaderOnClickListener(this);
		((ImageView) mLayoutError.findViewById(R.id.listview_empty_imageview))
				.setImageResource(R.drawable.bg_photo);
		((TextView) mLayoutError.findViewById(R.id.listview_empty_textview))
				.setText(R.string.nindelinjuhaimeiyougengxinlinliquan);
		// Starts the first load by triggering the pull-to-refresh animation, which in turn calls
		// onRefreshBegin.
		refresh();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the header shows the stored background and avatar again after
		// they have changed, for example after an upload handled under message code 3.
		ImageLoading.ImageLoader(SharedUtil.getUser(getActivity(), "bg_theme"),
				mListViewHeader.getBackGround(),
				ImageLoading.getOptions(R.drawable.bg_header));
		ImageLoading.ImageLoader(SharedUtil.getUser(getActivity(), "url"),
				mListViewHeader.getHeader(),
				ImageLoading.getOptions(R.drawable.bg_default_header));
	}

	@Override
	public void refresh() {
		mPtrFrameLayout.autoRefresh();
	}

	@Override
	protected ListAdapter<Object> createAdapter() {
		// Passes the footer and edit-text fields as they are when this runs, so the setters have
		// to be called before the adapter is created.
		NeighbourAdapter adapter = new NeighbourAdapter(getActivity());
		adapter.setFooterFragment(mFooterFragment);
		adapter.setSubmitEditText(mSubmitEditText);
		return adapter;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		if (checkNetworkStatusIsConnectedAndShowDialog()) {
			// Refresh anchors on the first item, so the request carries that post's date and time.
			loadData("/theme/getNewThemeSDO.do", 0, 1);
		}
	}

	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		if (checkNetworkStatusIsConnectedAndShowDialog()) {
			// Load more anchors on the last item, and its date and time go to the old-posts
			// endpoint.
			loadData("/theme/getOldThemeSDO.do", mDataModel.getListLength() - 1,
					2);
		}
	}

	@Override
	protected void reset() {
		mPtrFrameLayout.refreshComplete();
		mLoadMoreContainerBase.loadMoreFinish(mDataModel.isEmpty(),
				mDataModel.hasMore());
	}

	private void loadData(String url, int position, int what) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sect_id", SharedUtil.getSectId(getActivity()));
		map.put("au_id", SharedUtil.getUser(getActivity(), "au_id"));
		// If no post is found at the anchor position, the request is sent without date and time.
		Theme_post theme_post = (Theme_post) mAdapter.getItem(position);
		if (theme_post != null) {
			map.put("date", theme_post.getCreate_date());
			map.put("time", theme_post.getCreate_time());
		}
		map.put("pageSize", "10");
		NetWorkPost task = new NetWorkPost(getActivity(), url, mHandler, what);
		TaskExecutor.Execute(task.setMapOfData(map));
	}

	@Override
	public void doQueryData() {

	}

	@Override
	protected void showEmptyOfList() {
		if (mAdapter.isEmpty()) {
			mLayoutError.setVisibility(View.VISIBLE);
		} else {
			mLayoutError.setVisibility(View.GONE);
		}
	}

	@Override
	public void onOverPhotoDo(String path) {
		List<String> list = new ArrayList<String>();
		list.add(path);
		Map<String, String> map = new HashMap<String, String>();
		// The chosen photo is sent as the single entry of the file list, tagged with the user's
		// id, and the reply comes back as message code 3.
		map.put("au_id", SharedUtil.getAuId(getActivity()));
		NetWorkPost task = new NetWorkPost(getActivity(),
				"/login/updateThemeBgSDO.do", mHandler, 3);
		TaskExecutor.Execute(task.setMapOfData(map).setListOfString(list));
		mPhotoBottomFragment.setVisibility(View.GONE);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies arrive asynchronously and may land after the fragment has left its activity,
			// so they are dropped then.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			String json = (String) msg.obj;
			switch (msg.what) {
			case 3:
				// On success the reply body itself is used as the new background image address: it
				// is stored for onStart and loaded at once.
				if (!showErrorJson(json)) {
					SharedUtil.setUser(getActivity(), "bg_theme", json);
					ImageLoading.ImageLoader(json,
							mListViewHeader.getBackGround(),
							ImageLoading.getOptions(R.drawable.bg_header));
				}
				break;
			default:
				if (!isErrorJson(json)) {
					Object[] theme_posts = ObjectUtil
							.JsonToObj(json, Theme_post.class);
					boolean isRefresh = mDataModel.isEmpty();
					// The ternary binds looser than the && test, so hasMore is false only when
					// fewer than 10 posts came back and this was either a load-more or a load into
					// an empty list. For example, a load-more that returns 4 posts gives false,
					// while a refresh of a non-empty list that returns 3 gives true.
					boolean hasMore = theme_posts.length < 10
							&& (2 == msg.what || isRefresh) ? false : true;
					// A refresh of a non-empty list puts the new posts at index 0. Every other
					// load appends them at the end.
					if (1 == msg.what && !isRefresh) {
						mDataModel.updateListInfo(0, theme_posts, hasMore);
					} else {
						mDataModel.updateListInfo(mDataModel.getListLength(),
								theme_posts, hasMore);
					}
					if (1 == msg.what && !ObjectUtil.isEmpty(theme_posts)) {
						String tatol = ((Theme_post) theme_posts[0]).getTotal();
						// The first post's total minus the 10 shown is the count of newer posts
						// not fetched. For example, a total of 15 shows a toast saying 5 more are
						// waiting.
						int count = Integer.valueOf(tatol).intValue() - 10;
						if (count > 0) {
							String msgto = "您还有" + count + "条新数据！";
							Toast toast = Toast.makeText(getActivity(), msgto,
									1000);
							toast.setGravity(Gravity.TOP
									| Gravity.CENTER_HORIZONTAL, 0,
									getDimensionInt(R.dimen.height_google));
							toast.show();
						}
					}
					mAdapter.notifyDataSetChanged();
				} else {
					mLoadMoreContainerBase.loadMoreError(0,
							ErrorUtil.getErrorFromJson(json));
				}
				// This runs on both success and error, so the spinners always stop and the empty
				// view is updated.
				mPtrFrameLayout.refreshComplete();
				mLoadMoreContainerBase.loadMoreFinish(mDataModel.isEmpty(),
						mDataModel.hasMore());
				showEmptyOfList();
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Both of these request codes are the photo picker's, so they are passed to it.
			case 4097:
			case 4098:
				mPhotoBottomFragment.onActivityResult(requestCode, resultCode,
						data);
				break;
			default:
				// Any other successful result, such as a return from NeighbourMyActivity, reloads
				// the list.
				mPtrFrameLayout.autoRefresh();
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removal is wrapped in try/catch because committing a transaction during teardown can
		// throw, and the exception is only logged.
		if (mPhotoBottomFragment != null) {
			try {
				getFragmentManager().beginTransaction()
						.remove(mPhotoBottomFragment).commit();
			} catch (Exception e) {
				Loge(TAG, e.toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.imageview_background:
			mPhotoBottomFragment.setVisibility(View.VISIBLE);
			break;
		// Every click other than the background image, such as the header, opens the user's own
		// post list for a result.
		default:
			Intent intent = new Intent(getActivity(),
					NeighbourMyActivity.class);
			intent.putExtra("au_id", SharedUtil.getAuId(getActivity()));
			startActivityForResult(intent, 4114);
			break;
		}
	}
}
