/*
 * Shows the current balance of the household's fund account, with a three-tab pager of
 * AcctMyFragment pages under it. initView inflates the layout and injects the views, and initSet
 * then builds the tabs and pager and calls loadView. loadView posts the hou_id to the server, and
 * mHandler receives the reply on the UI thread, where it shows either the balance or an error
 * panel. The activity also acts as the retry listener for the network-error dialog, and its
 * onClick simply calls loadView again.
 */
package com.meltavel.activity.sect;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.adapter.PagerAdapter;
import com.meltavel.common.listener.OnPageChangeTitleListener;
import com.meltavel.common.listener.onclick.OnClickViewPagerListener;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Codes;
import com.meltavel.data.ViewDTO;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.util.ViewUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的维修资金
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class AcctMyActivity extends BaseActivity implements DialogInterface.OnClickListener {
    // These @ViewInject fields are filled by ViewUtils.inject in initView and stay null until
    // then, so nothing may touch them earlier.
    @ViewInject(R.id.iv_header)
    private ImageView mImageLogo;
    @ViewInject(R.id.iv_title)
    private ImageView mImageLine;
    @ViewInject(R.id.vp_show)
    private ViewPager mViewPager;
    @ViewInject(R.id.tv_acct)
    private TextView mTextAcct;
    @ViewInject(R.id.tv_hou)
    private TextView mTextAddr;
    @ViewInject(R.id.textview_error)
    private TextView mTextError;
    @ViewInject(R.id.layout_error)
    private RelativeLayout mLayoutError;
    @ViewInject(R.id.layout_content)
    private LinearLayout mLayoutContent;

    // This object is returned by setMatrixViewPager and shared with OnPageChangeTitleListener,
    // which moves the underline image as pages change.
    private ViewDTO mViewDTO;
    // This is the progress dialog for the balance request; loadView creates it and mHandler
    // dismisses it.
    private Dialog mDialog;

    /**
     * 当前Activity渲染的视图View
     */
    @Override
    protected void initView() {
        View view = getLayoutInflater().inflate(R.layout.activity_sect_acct_my, null);
        mLinearLayout.addView(view);
        // Injection resolves ids against the activity's view tree, so it must come after addView,
        // or the fields stay null.
        ViewUtils.inject(this);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initSet() {
        super.initSet();
        setTitleMessage(R.string.wodeweixiuzijin);
        // Both sizes are fractions of the screen width (0.2 and 0.33), so the logo keeps the same
        // proportions on any screen.
        int height = DisplayUtil.getWidthPercent(0.2);
        int width = DisplayUtil.getWidthPercent(0.33);
        mImageLogo.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        // The tab listeners capture mViewPager, which is already injected at this point.
        initTitle();

        // The page order must match the tab indices 0, 1 and 2 that initTitle uses. The first page
        // has no flag, and the other two get Codes.JIE_FANG and Codes.DAI_FANG.
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(new AcctMyFragment());
        list.add(new AcctMyFragment().setFlag(Codes.JIE_FANG));
        list.add(new AcctMyFragment().setFlag(Codes.DAI_FANG));

        // The 3.0 matches the three pages in list, which the underline image uses to size and
        // place itself.
        mViewDTO = ViewUtil.setMatrixViewPager(this, mImageLine, 3.0, R.drawable.line_h_blue);
        mViewPager.setOnPageChangeListener(new OnPageChangeTitleListener(mViewDTO, mImageLine));
        mViewPager.setAdapter(new PagerAdapter(this, list));
        // A limit of 2 keeps both neighbours of any page alive, so all three fragments survive tab
        // switches.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);

        // 户主地址
        mTextAddr.setText(SharedUtil.getUser(this, "hou_addr"));

        // This runs last, because mHandler writes into views that must already be set up.
        loadView();
    }

    private void initTitle() {
        TextView textview = (TextView) findViewById(R.id.tv_one);
        textview.setText(R.string.quanbu);
        textview.setBackgroundResource(R.drawable.view_pressed_background);
        textview.setOnClickListener(new OnClickViewPagerListener(mViewPager, 0));

        TextView textview1 = (TextView) findViewById(R.id.tv_two);
        textview1.setText(R.string.zhichu);
        textview1.setBackgroundResource(R.drawable.view_pressed_background);
        textview1.setOnClickListener(new OnClickViewPagerListener(mViewPager, 1));

        TextView textview2 = (TextView) findViewById(R.id.tv_three);
        textview2.setText(R.string.shouru);
        textview2.setBackgroundResource(R.drawable.view_pressed_background);
        textview2.setOnClickListener(new OnClickViewPagerListener(mViewPager, 2));
    }

    private void loadView() {
        // A new dialog is created only when none is showing, so a retry while loading doesn't
        // stack a second one.
        if (mDialog == null || (!mDialog.isShowing())) {
            mDialog = ProgressDialog.showCancelable(this, R.string.zhengzaijiazai);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("hou_id", SharedUtil.getUser(this, "hou_id"));

        // The response string comes back to mHandler as msg.obj.
        TaskExecutor.Execute(new NetWorkPost(this, "/owneracct/getohouAcctInfoSDO.do", mHandler).setMapOfData(map));
    }

    // This Handler is created with the activity, on the main thread, so handleMessage can update
    // views directly.
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            String error = ErrorUtil.getErrorFromJson(json);
            // There are three outcomes. A network error hands off to showErrorJsonAgainFinsh with
            // this activity as the dialog listener. Any other non-error reply is taken as the
            // balance. Everything else shows the error panel.
            if (isNetWorkError(error)) {
                showErrorJsonAgainFinsh(json, AcctMyActivity.this);
            } else if (!isError(error)) {
                // On success the whole response body is formatted as the amount, so the server
                // must return a bare number.
                mTextAcct.setText(StringUtil.format2Decimal(json) + getString(R.string.yuan));
                mLayoutContent.setVisibility(View.VISIBLE);
                mLayoutError.setVisibility(View.GONE);
            } else {
                // An empty error leaves the layout's default error text in place.
                if (!TextUtils.isEmpty(error)) {
                    mTextError.setText(error);
                }
                mLayoutContent.setVisibility(View.GONE);
                mLayoutError.setVisibility(View.VISIBLE);
            }
            // The dialog is dismissed on every branch.
            CloseUtil.dismiss(mDialog);
        }
    };

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Rapid repeated taps are ignored, so only one reload is queued. The dialog stays open
        // when a tap is ignored.
        if (!isFastDoubleClick()) {
            loadView();
            CloseUtil.dismiss(dialog);
        }
    }

}
