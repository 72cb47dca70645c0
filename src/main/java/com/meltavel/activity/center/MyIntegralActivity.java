/*
 * Shows the signed-in user's points: a header placed above the list displays the current total,
 * and the list pages through point records. Two requests share one Handler. loadCoupon posts with
 * message code 1 and fills the header. doQueryData posts without that code, and its replies are
 * handed to the base list handling as Operatin rows. The total is requested on every
 * pull-to-refresh and again whenever a screen opened from the header returns RESULT_OK.
 */
package com.meltavel.activity.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseListActivity;
import com.meltavel.common.activity.WebActivity;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.App_user;
import com.meltavel.data.Operatin;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的积分界面
 */
@SuppressLint("InflateParams")
public class MyIntegralActivity extends BaseListActivity {

    /******************************************************** 初始化参数 ****************************************************/
    @ViewInject(R.id.textview_integral) private TextView mTextIntegral;
    /**
     * Set by the one automatic resend of the points-total request and cleared by any reply that is
     * not a network error, so each run of failures gets at most one resend.
     */
    private boolean mCouponRetried;

    /******************************************************** 生命周期 *****************************************************/
    @Override
    protected void initView() {
        super.initView();
        // The header is inflated without a parent and inserted at index 1 of the base layout, so
        // it becomes the second child rather than the first.
        View header = getLayoutInflater().inflate(R.layout.activity_center_my_integral_header, null);
        mLinearLayout.addView(header, 1);
        // Injection runs after the header is added, because mTextIntegral and the three click
        // targets live in the header.
        ViewUtils.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts a refresh as soon as the screen opens, which reaches onRefreshBegin below and
        // requests the points total without the user pulling the list.
        mPtrFrameLayout.autoRefresh();
    }

    @Override
    protected void initSet() {
        super.initSet();
        setTitleMessage(R.string.wodejifen);

        mLinearLayout.setBackgroundResource(android.R.color.white);
        int padding = getDimensionInt(R.dimen.margin_screen);
        // Only horizontal padding is set, from the screen margin, so rows are inset on both sides
        // while the list still reaches the top and bottom edges.
        mListView.setPadding(padding, 0, padding, 0);
        mListView.setSelector(android.R.color.transparent);
        mListView.setBackgroundResource(android.R.color.white);
        // List dividers are turned off because each row built by initItem carries its own gray
        // line.
        mListView.setDividerHeight(0);
    }

    /******************************************************** 事件监听 *****************************************************/

    @OnClick({R.id.textview_rule, R.id.textview_convert, R.id.textview_shopping})
    public void intentOnClick(View v) {
        Intent intent;
        // All three targets are started with request code 1, so a RESULT_OK from any of them
        // triggers the reload in onActivityResult. An unknown id falls through to the shopping
        // screen.
        switch (v.getId()) {
            case R.id.textview_rule:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", getString(R.string.jifenguize));
                intent.putExtra("url", "http://www.property-service.example/html/integral/jifenguize.html");
                break;
            case R.id.textview_convert:
                intent = new Intent(this, IntegralRecordActivity.class);
                break;
            case R.id.textview_shopping:
            default:
                intent = new Intent(this, CouponShoppingActivity.class);
                break;
        }

        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful return from one of this screen's own launches only reloads the header
        // total; the list is not paged again. Any other result goes to the base class.
        if (Activity.RESULT_OK == resultCode && 1 == requestCode) {
            loadCoupon();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        // The list refresh is left to the base class; this adds the separate request for the
        // header total.
        loadCoupon();
    }

    /******************************************************** 网络请求 *****************************************************/

    private void loadCoupon() {
        Map<String, String> mapOfData = new HashMap<String, String>();
        mapOfData.put("au_id", SharedUtil.getAuId(this));
        // Message code 1 routes the reply to the points-total branch of mHandler.
        TaskExecutor.Execute(new NetWorkPost(this, "/coupon/getIntegralByUserSDO.do", mHandler, 1).setMapOfData(mapOfData));
    }

    @Override
    public void doQueryData() {
        Map<String, String> mapOfData = new HashMap<String, String>();
        mapOfData.put("au_name", SharedUtil.getUser(this, "au_name"));
        // The page number is read from the data model at call time and ten rows are asked for,
        // filtered by the stored user name rather than the user id.
        mapOfData.put("currentPage", mDataModel.getDBPage() + "");
        mapOfData.put("pageSize", "10");
        // Unlike loadCoupon, no message code is passed here.
        TaskExecutor.Execute(new NetWorkPost(getBaseContext(), "/coupon/getIntegralSourceSDO.do", mHandler).setMapOfData(mapOfData));
    }


    /******************************************************** Handler 内部类 ***********************************************/
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    if (isNetWorkErrorJson(json)) {
                        // On a network error the request is sent again once; further failures
                        // wait for the next reply that gets through.
                        if (!mCouponRetried) {
                            mCouponRetried = true;
                            loadCoupon();
                        }
                        break;
                    }
                    mCouponRetried = false;
                    if (!showErrorJson(json)) {
                        // Only the first parsed object is read, and its integration value is
                        // placed after the points label and a line break.
                        Object[] objects = ObjectUtil.JsonToObj(json, App_user.class);
                        String content = getString(R.string.jifen) + "\n" + ((App_user) objects[0]).getIntegration();
                        SpannableString spannable = new SpannableString(content);
                        int fontSize = 0;
                        // The first four characters are taken as the label and line break, so
                        // jifenLength counts what follows. Example: if seven characters follow,
                        // jifenLength is 7, which is above 5 but not above 7, so text_h2 is used.
                        // Eight or nine use text_h1, ten or more use text_com, and five or fewer
                        // keep the view's own size.
                        int jifenLength = spannable.length() - 4;
                        if (jifenLength > 9) {
                            fontSize = getDimensionInt(R.dimen.text_com);
                        } else if (jifenLength > 7) {
                            fontSize = getDimensionInt(R.dimen.text_h1);
                        } else if (jifenLength > 5) {
                            fontSize = getDimensionInt(R.dimen.text_h2);
                        }
                        if (fontSize != 0) {
                            // The span runs from index 4 to the end, so only the number is resized
                            // and the label keeps its size.
                            spannable.setSpan(new AbsoluteSizeSpan(fontSize), 4, spannable.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        mTextIntegral.setText(spannable);
                    }
                    break;
                default:
                    // Every other message code is passed to the base list handling with Operatin
                    // as the row type.
                    defaultListHandler(json, Operatin.class);
                    break;
            }
        }
    };

    /******************************************************** 适配器 *******************************************************/

    @Override
    protected ListAdapter<Object> createAdapter() {
        return new IntegralAdapter();
    }

    private class IntegralAdapter extends ListAdapter<Object> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ControlView cv;
            // A view is rebuilt when it has no ControlView tag, so a recycled view is reused only
            // when it came from this adapter.
            if (null == convertView || null == convertView.getTag()) {
                cv = new ControlView();
                convertView = initItem(cv);
                convertView.setTag(cv);
            } else {
                cv = (ControlView) convertView.getTag();
            }

            initData(cv, getItem(position));

            return convertView;
        }

        private View initItem(ControlView cv) {

            // Each row is a vertical LinearLayout holding the item layout followed by a gray line
            // of height line_2, which replaces the list dividers turned off in initSet.
            LinearLayout layout = new LinearLayout(MyIntegralActivity.this);
            layout.setOrientation(LinearLayout.VERTICAL);

            // 项目的视图
            View convertView = getLayoutInflater().inflate(R.layout.activity_center_my_integral_item, null);
            cv.textview_content = (TextView) convertView.findViewById(R.id.textview_content);
            cv.textview_time = (TextView) convertView.findViewById(R.id.textview_time);
            cv.textview_integral = (TextView) convertView.findViewById(R.id.textview_integral);
            layout.addView(convertView);

            // 分割的视图
            convertView = getLayoutInflater().inflate(R.layout.line_h_gray, null);
            convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getDimensionInt(R.dimen.line_2)));
            layout.addView(convertView);

            return layout;
        }

        private void initData(ControlView cv, Object object) {
            Operatin oper = (Operatin) object;
            cv.textview_content.setText(oper.getInt_event());
            cv.textview_time.setText(DateUtil.formatDateTime(oper.getCreate_date(), oper.getCreate_time()));
            // The amount is shown as the jia string followed by current_integral.
            cv.textview_integral.setText(getString(R.string.jia) + oper.getCurrent_integral());
        }

        /*************************************************************** 内部ID类 ********************************************/
        private class ControlView {
            TextView textview_content;
            TextView textview_time;
            TextView textview_integral;
        }
    }

}
