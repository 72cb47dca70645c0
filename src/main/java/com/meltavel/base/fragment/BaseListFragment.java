/*
 * Base for fragments that show a paged list with pull-to-refresh and load-more. initView finds the
 * views and creates a ListDataModel with a page size of 10, plus the adapter that the subclass
 * supplies; initSet then connects the model, adapter, refresh frame and footer, so it relies on
 * fields that initView sets. A pull-down asks the model for the first page and a scroll to the end
 * asks for the next page, but only when the network check passes. Replies arrive as JSON strings
 * through BaseListHandler and go to defaultListHandler, which clears or appends rows and then ends
 * both the refresh and load-more indicators.
 */
package com.meltavel.base.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.meltavel.activity.R;
import com.meltavel.base.dao.ListDataModel;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.data.Response;
import com.meltavel.util.ConvertDataUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.ListenerUtil;
import com.meltavel.util.ObjectUtil;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreContainerBase;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

@SuppressLint("HandlerLeak")
public abstract class BaseListFragment extends BaseFragment implements
		PtrHandler, LoadMoreHandler, ListDataModel.ListDataInterface {

	protected PtrFrameLayout mPtrFrameLayout;
	protected LoadMoreContainerBase mLoadMoreContainerBase;
	protected RelativeLayout mLayoutError;
	protected ListView mListView;

	protected ListDataModel mDataModel;
	protected ListAdapter<Object> mAdapter;

	@Override
	protected void initView(View mRootView) {
		super.initView(mRootView);

		mPtrFrameLayout = (PtrFrameLayout) mRootView
				.findViewById(R.id.layout_ptr);
		mLoadMoreContainerBase = (LoadMoreContainerBase) mRootView
				.findViewById(R.id.layout_load_more);
		mListView = (ListView) mRootView.findViewById(R.id.listview);
		mLayoutError = (RelativeLayout) mRootView
				.findViewById(R.id.listview_empty_view);

		// The page size 10 is repeated as a literal in defaultListHandler's hasMore test, so both
		// must change together.
		mDataModel = new ListDataModel(10);
		mAdapter = createAdapter();
	}

	@Override
	protected void initSet(View mRootView) {
		super.initSet(mRootView);

		// initHeader runs before setAdapter on purpose, because header views added to a ListView
		// after setAdapter are not supported on older Android versions.
		initHeader();

		if (mLoadMoreContainerBase != null)
			mLoadMoreContainerBase.useDefaultFooter();

		mDataModel.setListDataInterface(this);
		// The adapter gets the model's page info, so it can see the same paging state that the
		// model updates.
		mAdapter.setListPageInfo(mDataModel.getListPageInfo());
		mListView.setAdapter(mAdapter);

		mPtrFrameLayout.setPtrHandler(this);

		mLoadMoreContainerBase
				.setOnScrollListener(ListenerUtil.ON_SCROLL_IMAGE_LOADER);
		mLoadMoreContainerBase.setLoadMoreHandler(this);
	}

	protected void initHeader() {
	}

	protected abstract ListAdapter<Object> createAdapter();

	@Override
	protected int getViewLayout() {
		return R.layout.fragment_list_refresh;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		if (checkNetworkStatusIsConnectedAndShowDialog() && mDataModel != null)
			mDataModel.queryFirstPage();
	}

	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		if (checkNetworkStatusIsConnectedAndShowDialog() && mDataModel != null)
			mDataModel.queryNextPage();
	}

	@Override
	protected void reset() {
		// Ends the pull-down animation and tells the footer whether the list is empty and whether
		// another page can be loaded.
		mPtrFrameLayout.refreshComplete();
		if (mDataModel != null)
			mLoadMoreContainerBase.loadMoreFinish(mDataModel.isEmpty(),
					mDataModel.hasMore());
	}

	public void refresh() {
		// Shows the header as if the user had pulled, which in turn calls onRefreshBegin to query
		// the first page.
		mPtrFrameLayout.autoRefresh();
	}

	@Override
	public boolean checkCanDoRefresh(final PtrFrameLayout frame,
			final View content, final View header) {
		// Tests the ListView itself rather than the frame's content view, so a pull-down starts
		// only when the list is scrolled to its top.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView,
				header);
	}

	public class BaseListHandler extends Handler {

		/**
		 * Element type that each JSON item is parsed into.
		 */
		private Class mClazz;

		public BaseListHandler(Class clazz) {
			mClazz = clazz;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The message's obj must be a String, or this cast throws.
			String json = (String) msg.obj;
			ConvertDataUtil.ConvertJson(json, new ConvertDataUtil.OnConvertJsonListener() {

				@Override
				public void onNewVersionJson(Response response, String json) {
					// A flag of "1" means success; any other flag shows that flag's error in the
					// footer and stops both indicators.
					if (response.getFlag().equals("1"))
						defaultListHandler(json, mClazz);
					else {
						mLoadMoreContainerBase.loadMoreError(0, ErrorUtil
								.getErrorFromJson(response.getFlag()));
						reset();
					}
				}

				@Override
				public void onOldVersionJson(String json) {
					// A reply without the newer wrapper is parsed directly as the list.
					defaultListHandler(json, mClazz);
				}
			});
		}
	}

	protected void defaultListHandler(String json, Class clazz) {
		if (!isErrorJson(json)) {
			Object[] objs = ObjectUtil.JsonToObj(json, clazz);
			// A first-page reply replaces the old rows; later pages are appended to them.
			if (mDataModel.isFirstPage())
				mDataModel.clear();
			// a page shorter than the page size means there is no more data
			boolean hasMore = true;
			// A full page of 10 keeps hasMore true, while 7 items sets it false; a last page of
			// exactly 10 costs one more query that returns 0.
			if (objs.length < 10)
				hasMore = false;
			mDataModel.updateListInfo(objs, hasMore);
			mAdapter.notifyDataSetChanged();
		} else {
			mLoadMoreContainerBase.loadMoreError(0, ErrorUtil
					.getErrorFromJson(json));
		}
		// Runs after success and error alike, so neither indicator is left spinning.
		mPtrFrameLayout.refreshComplete();
		mLoadMoreContainerBase.loadMoreFinish(mDataModel.isEmpty(),
				mDataModel.hasMore());
		showEmptyOfList();
	}

	/**
	 * Used for lists that come in one piece: each reply replaces all rows, and hasMore is always
	 * false, so the footer never asks for more.
	 */
	protected void defaultListHandlerNoLoadMore(String flag, String json,
			Class clazz) {
		if (!showErrorJsonFinish(flag)) {
			Object[] objs = ObjectUtil.JsonToObj(json, clazz);
			mDataModel.clear();
			mDataModel.updateListInfo(objs, false);
			mAdapter.notifyDataSetChanged();
		} else {
			mLoadMoreContainerBase.loadMoreError(0, ErrorUtil
					.getErrorFromJson(flag));
		}
		mPtrFrameLayout.refreshComplete();
		mLoadMoreContainerBase.loadMoreFinish(mDataModel.isEmpty(), false);
		showEmptyOfList();
	}

	/**
	 * Hook that subclasses override to show an empty state after each reply.
	 */
	protected void showEmptyOfList() {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops a running refresh animation when the fragment pauses; the null check covers a
		// pause before initView has set the frame.
		if (mPtrFrameLayout != null)
			mPtrFrameLayout.refreshComplete();
	}

}
