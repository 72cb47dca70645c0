/*
 * Shows one user's neighbourhood posts as a paged list under a header with a background image and
 * an avatar, and lets the owner add posts and replace that background. doQueryData posts the au_id
 * from the launching intent with a page number and size, and mHandler passes the reply to
 * defaultListHandler. A background upload from the bottom photo fragment comes back through the
 * same handler with what 1. When the viewer's own au_id matches, the adapter puts an extra add row
 * at position 0 and shifts every data index down by one. OK results from the add and detail
 * screens start a new refresh.
 */
package com.meltavel.activity.neighbour;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseListHeaderActivity;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.fragment.PhotoBottomFragment;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Theme_post;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.DateUtil;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述：我的邻里圈
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class NeighbourMyActivity extends BaseListHeaderActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PhotoBottomFragment.PhotoBottomInterface {
    // Both network replies arrive here: what 1 is the background upload started in onOverPhotoDo,
    // and any other value is a page of posts from doQueryData.
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply is cast to String for both cases, so msg.obj must hold a String or the
            // cast throws.
            String json = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    // 修改主题背景
                    if (showErrorJson(json))
                        return;
                    // Saves the reply as the new background address so initSet loads it on the
                    // next visit, then shows it at once; an error reply returns before either
                    // step.
                    SharedUtil.setUser(NeighbourMyActivity.this, "bg_theme", json);
                    ImageLoading.ImageLoader(json, mListViewHeader.getBackGround(), ImageLoading.getOptions(R.drawable.bg_header));
                    break;
                default:
                    // 刷新列表数据
                    defaultListHandler(json, Theme_post.class);
                    break;
            }
        }
    };
    // Added over the whole content area in initView, shown by a tap on the background, and hidden
    // again once a picture is handed to onOverPhotoDo.
    private PhotoBottomFragment mPhotoBottomFragment;
    // Data of the last OK result from an add or detail screen; finishBefore passes it on in place
    // of the intent it receives, and it stays null if no such result came.
    private Intent mIntent;

    @Override
    protected void initView() {
        super.initView();
        mPhotoBottomFragment = new PhotoBottomFragment();
        mPhotoBottomFragment.setPhotoBottomInterface(this);
        // Adding to android.R.id.content lays the fragment over the whole screen rather than
        // inside the list layout.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, mPhotoBottomFragment).commit();
    }

    @Override
    protected void initSet() {
        super.initSet();
        setTitleMessage(R.string.linliquan);
        mListView.setSelector(android.R.color.transparent);
        mHeaderFragment.setActionBackgroundResource(R.drawable.ic_camera_white);
        mHeaderFragment.getActionView().setOnClickListener(this);

        // Background and avatar come from values saved for the user; mHandler rewrites bg_theme
        // after each successful upload.
        String background = SharedUtil.getUser(this, "bg_theme");
        ImageLoading.ImageLoader(background, mListViewHeader.getBackGround(), ImageLoading.getOptions(R.drawable.bg_header));

        String header = SharedUtil.getUser(this, "url");
        ImageLoading.ImageLoader(header, mListViewHeader.getHeader(), ImageLoading.getOptions(R.drawable.bg_default_header));
        mPtrFrameLayout.autoRefresh();
    }

    @Override
    protected ListAdapter<Object> createAdapter() {
        return new NeighbourMyAdapter(this);
    }

    // Rows are Theme_post items; in the viewer's own list an extra first row invites a new post,
    // so view position and data index differ by one.
    private class NeighbourMyAdapter extends ListAdapter<Object> {
        /**
         * True when the au_id in the launching intent equals the logged-in user's; this is decided
         * once, in the constructor.
         */
        private boolean isUser;
        /**
         * Side length of the image grid, set in InitItemView and read by GridAdapter to size each
         * cell; it stays 0 until the first row is inflated.
         */
        private int mHeight;

        private NeighbourMyAdapter(Context context) {
            if (StringUtil.equals(SharedUtil.getAuId(context),
                    getIntent().getStringExtra("au_id")))
                isUser = true;
        }

        @Override
        public int getCount() {
            // Example: 3 posts give 4 rows for the owner and 3 for anyone else.
            return isUser ? super.getCount() + 1 : super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused: a recycled view keeps its ControlView holder in its tag, so only
            // new views are inflated.
            ControlView cv;
            if (convertView != null && convertView.getTag() != null)
                cv = (ControlView) convertView.getTag();
            else {
                cv = new ControlView();
                convertView = InitItemView(cv);
                convertView.setBackgroundResource(R.drawable.view_pressed_background_no_normal);
                convertView.setTag(cv);
            }
            // Set on every bind, not only on inflation, because a reused view would otherwise
            // still act for the row it showed before.
            convertView.setOnClickListener(getItemOnClickListener(position));
            // Position 0 of the owner's list is the add row; every other owner row reads the post
            // at position - 1.
            if (isUser)
                if (position == 0)
                    setViewEmpty(cv, convertView);
                else
                    setViewData(convertView, cv, getItem(position - 1), position);
            else
                setViewData(convertView, cv, getItem(position), position);
            return convertView;
        }

        protected void setViewEmpty(ControlView cv, View convertView) {
            // The whole label uses the text_h5 size, and the image list is emptied so the grid
            // shows only its add cell.
            SpannableString date = new SpannableString(getString(R.string.jintian));
            int size = getDimensionInt(R.dimen.text_h5);
            date.setSpan(new AbsoluteSizeSpan(size), 0, date.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            cv.tv_date.setText(date);
            cv.tv_content.setText(getEmptyMessage());
            cv.tv_photo.setText(null);
            cv.tv_addr.setText(null);
            cv.tv_type.setText(null);
            cv.gv_image.setNumColumns(1);
            // Any tap on this grid opens the add screen, the same action as a tap on the row
            // itself.
            cv.gv_image.setOnItemClickListener(new GridOnItemClickListener());
            // Index 0 together with isUser makes GridAdapter draw the add icon instead of a photo.
            cv.adapter.setIndex(0);
            cv.adapter.refresh(new ArrayList<String>());
            cv.adapter.notifyDataSetChanged();
        }

        protected void setViewData(View convertView, ControlView cv, Object data, int position) {
            Theme_post tp = (Theme_post) data;
            // Day followed by the converted month; the first two characters get the full text_h5
            // size and the rest get half of it, so the text needs at least two characters or
            // setSpan throws.
            String time = DateUtil.getDay(tp.getCreate_date()) + DateUtil.monthDBToCN(DateUtil.getMonth(tp.getCreate_date()));
            SpannableString day = new SpannableString(time);
            int text_size = getDimensionInt(R.dimen.text_h5);
            day.setSpan(new AbsoluteSizeSpan(text_size), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            day.setSpan(new AbsoluteSizeSpan(text_size / 2), 2, day.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            cv.tv_date.setText(day);
            cv.tv_content.setText(tp.getTp_content());
            // The image count drives both the photo label and the grid layout.
            int size = ObjectUtil.getSize(tp.getList_url());
            if (size > 0)
                cv.tv_photo.setText("共" + size + "张");
            else
                cv.tv_photo.setText(null);
            // One image fills the square; two or more use two columns, so four images form a 2x2
            // grid.
            if (size < 2)
                cv.gv_image.setNumColumns(1);
            else
                cv.gv_image.setNumColumns(2);
            // Grid taps on a post go to NeighbourAdapter.OnItemListener along with that post's
            // image list.
            cv.gv_image.setOnItemClickListener(new NeighbourAdapter.OnItemListener(tp.getList_url(), NeighbourMyActivity.this));
            // Owner data rows start at position 1, so the add icon in GridAdapter only appears on
            // the add row.
            cv.adapter.setIndex(position);
            cv.adapter.refresh(tp.getList_url());
            cv.adapter.notifyDataSetChanged();
        }

        protected View.OnClickListener getItemOnClickListener(int position) {
            return new NeighbourMyItemClick(position);
        }

        protected int getEmptyMessage() {
            return R.string.jinrilinliquan;
        }

        private View InitItemView(ControlView cv) {
            // Recomputed for each new row; the grid is a square of side mHeight, and the row is
            // that height plus height_small.
            mHeight = DisplayUtil.getWidthPercent(0.2);
            LinearLayout convertView = (LinearLayout) getLayoutInflater()
                    .inflate(R.layout.activity_my_theme_item, null);
            int itemHeight = mHeight + getDimensionInt(R.dimen.height_small);
            AbsListView.LayoutParams paramsAll = new AbsListView.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            convertView.setLayoutParams(paramsAll);

            int padding = getDimensionInt(R.dimen.margin_screen);
            // Padding is applied on the top and sides only, with none at the bottom.
            convertView.setPadding(padding, padding, padding, 0);
            cv.gv_image = (GridView) convertView.findViewById(R.id.gv_image);

            cv.layout_content = (LinearLayout) convertView.findViewById(R.id.layout_content);
            RelativeLayout.LayoutParams paramsContent = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, mHeight);
            cv.layout_content.setLayoutParams(paramsContent);

            cv.layout_text = (RelativeLayout) convertView.findViewById(R.id.layout_text);
            cv.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            cv.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            cv.tv_photo = (TextView) convertView.findViewById(R.id.tv_photo);
            cv.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
            cv.tv_type = (TextView) convertView.findViewById(R.id.tv_type);

            cv.layout_text.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, mHeight));
            cv.gv_image.setLayoutParams(new LinearLayout.LayoutParams(mHeight, mHeight));
            cv.gv_image.setSelector(android.R.color.transparent);
            cv.adapter = new GridAdapter();
            cv.gv_image.setAdapter(cv.adapter);
            cv.gv_image.setNumColumns(1);
            return convertView;
        }

        /**
         * Fills a row's image square with 1, 2 or 4 cells taken from that row's image list.
         */
        public class GridAdapter extends Adapter {
            /**
             * View position of the row this grid belongs to, set before each refresh; 0 marks the
             * owner's add row.
             */
            private int mIndex;

            public void setIndex(int index) {
                mIndex = index;
            }

            @Override
            public int getCount() {
                // Caps the number of cells: 0 or 1 image gives 1 cell, 2 or 3 give 2, and 4 or
                // more give 4. For example, 3 images show only the first two.
                return getSize() < 2 ? 1 : getSize() >= 4 ? 4 : 2;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SimpleDraweeView imageview;
                if (convertView != null && convertView.getTag() != null)
                    imageview = (SimpleDraweeView) convertView.getTag();
                else {
                    convertView = NeighbourMyActivity.this.getLayoutInflater().inflate(R.layout.view_one_siv, null);
                    imageview = (SimpleDraweeView) convertView.findViewById(R.id.iv_one);
                    convertView.setTag(imageview);
                }
                // With 4 cells in two columns, each cell is half the side high, so the 2x2 grid
                // fills the square; with fewer cells, each keeps the full height.
                if (getCount() < 4)
                    imageview.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, mHeight));
                else
                    imageview.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, mHeight / 2));
                if (mIndex == 0 && isUser) {
                    // The add row draws a drawable passed by its resource id in string form
                    // instead of a photo address.
                    ImageLoading.ImageLoader(String.valueOf(R.drawable.ic_add_white_gray), imageview, 6);
                } else {
                    ImageLoading.ImageLoader((String) getItem(position), imageview, ImageLoading.getOptions(R.drawable.bg_news));
                }
                return convertView;
            }
        }

        /**
         * Holder kept in each row's tag so that binding can skip findViewById.
         */
        public class ControlView {
            public TextView tv_date, tv_content, tv_photo, tv_addr, tv_type;
            public LinearLayout layout_content;
            public RelativeLayout layout_text;
            public GridView gv_image;
            public GridAdapter adapter;
        }

        private class NeighbourMyItemClick implements View.OnClickListener {
            private int mPosition;

            private NeighbourMyItemClick(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View v) {
                // Taps that come too close together are ignored, so a double tap opens only one
                // screen.
                if (DateUtil.isFastDoubleClick())
                    return;
                // the first row is the "add" entry only in the user's own list
                int index = isUser ? mPosition - 1 : mPosition;
                // The add screen opens only if ViewUtil.showBuilderVerify allows it, with request
                // code 1.
                if (isUser && mPosition == 0) {
                    if (ViewUtil.showBuilderVerify(NeighbourMyActivity.this)) {
                        Intent intent = new Intent(NeighbourMyActivity.this, NeighbourAddActivity.class);
                        startActivityForResult(intent, 1);
                    }
                } else {
                    Intent intent = new Intent(NeighbourMyActivity.this,
                            NeighbourInfoActivity.class);
                    // The detail screen receives the post and its data index (not its view
                    // position) under request code 2.
                    intent.putExtra("Theme_post",
                            (Theme_post) mAdapter.getItem(index));
                    intent.putExtra("position", index);
                    startActivityForResult(intent, 2);
                }
            }
        }

        /**
         * Set only on the add row's grid, so a tap on any cell leads to the add screen.
         */
        private class GridOnItemClickListener implements AdapterView.OnItemClickListener {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isFastDoubleClick())
                    return;
                if (ViewUtil.showBuilderVerify(NeighbourMyActivity.this)) {
                    Intent intent = new Intent(NeighbourMyActivity.this, NeighbourAddActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (isFastDoubleClick())
            return;
        // Three view ids are handled here; any other id does nothing.
        switch (view.getId()) {
            case R.id.imageview_header:
                Intent intent = new Intent(this, NeighbourMyActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.imageview_background:
                // 修改背景
                mPhotoBottomFragment.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_action:
                Intent intent2 = new Intent(this, NeighbourAddActivity.class);
                // A post added (4114, 1) or changed or deleted in its detail (2) reloads the list.
                startActivityForResult(intent2, 4114);
                break;
        }
    }

    @Override
    public void finishBefore(Intent intent) {
        // The intent passed in is ignored; the base class gets mIntent instead, which holds the
        // last OK result or null.
        super.finishBefore(mIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from request code 4114, 1 or 2 marks the list as changed and reloads it;
        // any other result, cancels included, goes to the base class.
        if (Activity.RESULT_OK == resultCode && (requestCode == 4114 || requestCode == 1 || requestCode == 2)) {
            mIntent = data;
            mChange = true;
            mPtrFrameLayout.autoRefresh();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (DateUtil.isFastDoubleClick())
            return;
        // This is the same verified path to the add screen as the add row, with request code 1.
        if (ViewUtil.showBuilderVerify(this)) {
            Intent intent = new Intent(this, NeighbourAddActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void doQueryData() {
        Map<String, String> map = new HashMap<String, String>();
        // The list belongs to the au_id that launched this screen, which need not be the logged-in
        // user.
        map.put("au_id", getIntent().getStringExtra("au_id"));
        // The page number comes from the list's data model, and each request asks for 10 posts.
        map.put("currentPage", String.valueOf(mDataModel.getDBPage()));
        map.put("pageSize", "10");
        TaskExecutor.Execute(new NetWorkPost(this, "/theme/getUserInfoOwnerSDO.do", mHandler).setMapOfData(map));
    }

    @Override
    protected void showEmptyOfList() {
        // The empty view is set up only once; later calls leave it unchanged.
        if (mListView.getEmptyView() == null) {
            ImageView empty = (ImageView) mLayoutError.findViewById(R.id.listview_empty_imageview);
            empty.setBackgroundResource(R.drawable.bg_camera);
            mListView.setEmptyView(mLayoutError);
        }
    }

    @Override
    public void onOverPhotoDo(String picPath) {
        // The chosen picture is sent as the only entry of the file list, tagged with the logged-in
        // user's au_id; the reply reaches mHandler with what 1.
        List<String> list = new ArrayList<String>();
        list.add(picPath);
        Map<String, String> map = new HashMap<String, String>();
        map.put("au_id", SharedUtil.getAuId(this));
        NetWorkPost task = new NetWorkPost(this, "/login/updateThemeBgSDO.do", mHandler, 1);
        TaskExecutor.Execute(task.setMapOfData(map).setListOfString(list));
        // The fragment is hidden as soon as the upload starts, without waiting for the reply.
        mPhotoBottomFragment.setVisibility(View.GONE);
    }

}
