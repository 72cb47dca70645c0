/*
 * Base activity for paged lists with pull-to-refresh and load-more. initView finds the views and
 * builds the data model and the subclass adapter, and initSet then wires the handlers, model,
 * adapter and list together. A pull asks the model for the first page and reaching the end asks
 * for the next page. JSON replies arrive through a BaseListHandler message or a direct call and go
 * to defaultListHandler, which fills the model, refreshes the adapter and ends both loading
 * indicators.
 */
package com.meltavel.base.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.meltavel.activity.R;
import com.meltavel.base.dao.ListDataModel;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.ListenerUtil;
import com.meltavel.util.ObjectUtil;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreContainerBase;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

@SuppressLint({"HandlerLeak", "InflateParams"})
public abstract class BaseListActivity extends BaseActivity implements PtrHandler,
        LoadMoreHandler, ListDataModel.ListDataInterface {

    protected PtrFrameLayout mPtrFrameLayout;
    protected LoadMoreContainerBase mLoadMoreContainerBase;
    protected RelativeLayout mLayoutError;
    protected ListAdapter<Object> mAdapter;
    protected ListDataModel mDataModel;
    protected ListView mListView;

    protected void initView() {
        super.initView();
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.layout_ptr);
        mLoadMoreContainerBase = (LoadMoreContainerBase) findViewById(R.id.layout_load_more);
        mListView = (ListView) findViewById(R.id.listview);
        mLayoutError = (RelativeLayout) findViewById(R.id.listview_empty_view);
        // Page size 10 matches the hasMore threshold in defaultListHandler, so keep the two in
        // step.
        mDataModel = new ListDataModel(10);
        mAdapter = createAdapter();

    }


    protected void initSet() {
        super.initSet();
        initHeader();
        mLoadMoreContainerBase.useDefaultFooter();
        mPtrFrameLayout.setPtrHandler(this);
        mDataModel.setListDataInterface(this);
        mAdapter.setListPageInfo(mDataModel.getListPageInfo());
        mListView.setAdapter(mAdapter);
        mPtrFrameLayout.setPtrHandler(this);
        mLoadMoreContainerBase.setOnScrollListener(ListenerUtil.ON_SCROLL_IMAGE_LOADER);
        mLoadMoreContainerBase.setLoadMoreHandler(this);
    }


    protected void initHeader() {

    }

    @Override
    protected int getViewLayout() {
        return R.layout.base_activity_list;
    }

    /**
     * 上拉加载
     *
     * @param loadMoreContainer
     */
    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // A page is requested only when the network check passes and the model exists.
        if (checkNetworkStatusIsConnectedAndShowDialog()) {
            if (mDataModel != null) {
                mDataModel.queryNextPage();
            }
        }
    }

    /**
     * 下拉刷新
     *
     * @param frame
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (checkNetworkStatusIsConnectedAndShowDialog()) {
            if (mDataModel != null) {
                mDataModel.queryFirstPage();
            }
        }
    }

    @Override
    protected void reset() {
        // This stops the refresh indicator and tells the footer whether the list is empty and
        // whether more pages remain.
        mPtrFrameLayout.refreshComplete();
        if (mDataModel != null) {
            mLoadMoreContainerBase.loadMoreFinish(mDataModel.isEmpty(), mDataModel.hasMore());
        }
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // The check tests mListView rather than the passed content view, so the list's own scroll
        // position decides whether a pull may start.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
    }

    protected abstract ListAdapter<Object> createAdapter();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, and any other result goes to the superclass unchanged.
        if (resultCode == -1) {
            switch (requestCode) {
                case 4112:
                    mPtrFrameLayout.refreshComplete();
                    break;
                case 4113: {
                    // When the returned intent carries a position, that row is removed and the
                    // list redrawn; without one, the default -1 hands the result to the
                    // superclass.
                    int position = data.getIntExtra("position", -1);
                    if (-1 != position) {
                        mDataModel.remove(position);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        super.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // This Handler expects msg.obj to be the JSON String and passes it, with the class given at
    // construction, to defaultListHandler on the handler's thread.
    public class BaseListHandler extends Handler {
        private Class mClazz;

        public BaseListHandler(Class clazz) {
            mClazz = clazz;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String jsonStr = (String) msg.obj;
            defaultListHandler(jsonStr, mClazz);
        }
    }

    // For example, on the first page a reply of 7 items clears the old rows, stores the 7 and sets
    // hasMore false because 7 < 10. A reply of exactly 10 keeps hasMore true, so the next request
    // may return nothing.
    protected void defaultListHandler(String json, Class clazz) {
        Log.e("json========", json);
        if (!isErrorJson(json)) {
            Object[] objs = ObjectUtil.JsonToObj(json, clazz);
            // Clearing only on the first page lets later pages append while a refresh replaces the
            // list.
            if (mDataModel.isFirstPage()) {
                mDataModel.clear();
            }
            boolean hasMore = true;
            if (objs.length < 10) {
                hasMore = false;
            }
            mDataModel.updateListInfo(objs, hasMore);
            mAdapter.notifyDataSetChanged();
        } else {
            // On an error reply the model stays unchanged, and the footer shows the message taken
            // from the JSON.
            mLoadMoreContainerBase.loadMoreError(0, ErrorUtil.getErrorFromJson(json));
        }
        // These run on success and on error alike, so neither indicator is left running.
        mPtrFrameLayout.refreshComplete();
        mLoadMoreContainerBase.loadMoreFinish(mDataModel.isEmpty(), mDataModel.hasMore());
        showEmptyOfList();
    }

    // This variant is for unpaged lists: the error check reads flag instead of json, a successful
    // reply replaces the model whole, and the footer is told nothing more follows.
    protected void defaultListHandlerNoLoadMore(String flag, String json, Class clazz) {
        if (!isErrorJson(flag)) {
            Object[] objs = ObjectUtil.JsonToObj(json, clazz);
            mDataModel.clear();
            mDataModel.updateListInfo(objs, false);
            mAdapter.notifyDataSetChanged();
        } else {
            mLoadMoreContainerBase.loadMoreError(0, ErrorUtil.getErrorFromJson(flag));
        }
        mPtrFrameLayout.refreshComplete();
        mLoadMoreContainerBase.loadMoreFinish(mDataModel.isEmpty(), false);
        showEmptyOfList();
    }

    protected void showEmptyOfList() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The refresh is ended on pause so the indicator is not still showing when the activity
        // returns.
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
    }
}
