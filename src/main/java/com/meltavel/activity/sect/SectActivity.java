/*
 * Shows a community information screen whose menu is loaded in the background by MenuRunnable
 * (code 153, menu key "A0100") and rendered by a MenuHandler into a vertical layout inside a
 * scroll view. The progress dialog created here is shared with that handler and dismissed in
 * onDestroy. Item click listeners are supplied through getOnClick and chosen by each item's class
 * simple name. A community list arrives as JSON in the "sect_list" extra or in saved state and is
 * parsed lazily in onResume.
 */
package com.meltavel.activity.sect;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.listener.onclick.OnClickIntentVerifyListener;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Ap_init;
import com.meltavel.data.Codes;
import com.meltavel.data.Sect;
import com.meltavel.function.role.MenuHandler;
import com.meltavel.function.role.MenuRunnable;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.ResourceUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inflating with a null parent and using anonymous Handler subclasses would otherwise trigger
 * these lint warnings.
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class SectActivity extends BaseActivity implements MenuHandler.ControlOnClickInterface {
    // Parsed from JSON the first time onResume finds it empty.
    private List<Sect> sectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // JSON restored here takes priority over the intent extra when onResume parses the list.
        if (null != savedInstanceState) {
            sectListJson = savedInstanceState.getString("sect_list");
        }
    }

    private String sectListJson;

    @Override
    protected void initView() {
        super.initView();
        String xiaoqumingcheng1 = getIntent().getStringExtra("xiaoqumingcheng");
        // The title uses the "xiaoqumingcheng" extra only when it is non-null and non-empty;
        // otherwise it falls back to the default string resource.
        if(!"".equals(xiaoqumingcheng1)&&xiaoqumingcheng1!=null){
            setTitleMessage(xiaoqumingcheng1+"的"+"小区资讯");
        }else{
            setTitleMessage(R.string.xiaoquxinxi);
        }
        // 主体背景设置
        mLinearLayout.setBackgroundResource(R.color.bg_gray);
        // 显示对话框
        mDialog = ProgressDialog.showCancelable(this,
                R.string.zhengzaijiazai);
        // 主内容视图
        ScrollView scrollView = new ScrollView(this);
        scrollView.setVerticalScrollBarEnabled(false);
        // -1 is MATCH_PARENT for both width and height.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1,
                -1));
        // 滚动条覆盖在内容外侧
        scrollView.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
        final LinearLayout layoutContent = new LinearLayout(this);
        layoutContent.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        layoutContent.setBackgroundResource(R.color.bg_gray);
        layoutContent.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(layoutContent);
        // 显示主Layout
        mLinearLayout.addView(scrollView);
        // The handler gets the content layout to fill, the loading dialog, and this activity as
        // the provider of item click listeners through getOnClick.
        MenuHandler mHandler = new MenuHandler(this,
                layoutContent, mDialog, new int[] { 0 });
        mHandler.setControlOnClickInterface(this);
        // 查询菜单
        TaskExecutor.Execute(new MenuRunnable(this, mHandler,
                153, "A0100"));
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Parsed only once per instance; saved-state JSON wins over the intent's "sect_list"
        // extra.
        if (ObjectUtil.isEmpty(sectList)) {
            String json = getIntent().getStringExtra("sect_list");
            sectList = JSON.parseArray(TextUtils.isEmpty(sectListJson) ? json : sectListJson, Sect.class);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the loading dialog does not outlive the window.
        CloseUtil.dismiss(mDialog);
        super.onDestroy();
    }

    private class SectOnClickListener implements View.OnClickListener {

        private Ap_init mApInit;

        private SectOnClickListener(Ap_init sect) {
            mApInit = sect;
        }

        @Override
        public void onClick(View v) {
            // 避免重复点击
            if (isFastDoubleClick()) {
                return;
            }
            if("APP002".equals(SharedUtil.getRoleCode(SectActivity.this))&& !StringUtil.equals(Codes.SHI,SharedUtil.getUser(SectActivity.this,"au_is_binding"))) {
                CustomDialog.showBuilderVerify(SectActivity.this);

                return;
            }
            // 选择处理
            int title_name = ResourceUtil.getStringId(getBaseContext(),
                    mApInit.getTitle_name());
            switch (title_name) {
                case R.string.xiaoqugonggongshouyi:
                    Intent intent = new Intent(SectActivity.this, AcctFundFragment.class);
                    startActivity(intent);
                    break;
                case R.string.xiaoquweixiuzijin:
                    checkAcct();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View.OnClickListener getOnClick(Object obj) {
        // 按类名返回对应的点击监听
        Ap_init apInit = (Ap_init) obj;
        String className = apInit.getSimpleclassname();
        View.OnClickListener onClickListener = null;
        if (StringUtil.equals(className, "AcctMyActivity")) {
            // "AcctMyActivity" items get a verifying intent listener with checking turned on.
            onClickListener = new OnClickIntentVerifyListener(this, apInit.getClazz()).isCheck(true);
        } else if (StringUtil.equals(className, "KnowledgeWebActivity")) {
            // "KnowledgeWebActivity" items get the tips page URL and a title resolved from the
            // item's title_name resource name.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("url", "http://portal.example/wyweb/appyzbx/appservices/v3/tips/index.do");
            map.put("title", ResourceUtil.getString(this, apInit.getTitle_name()));
            onClickListener = new OnClickIntentVerifyListener(this, apInit.getClazz())
                    .setMap(map);
        }
        return onClickListener;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the list JSON as it arrived in the intent, so a recreated instance parses the same
        // string.
        outState.putString("sect_list",
                getIntent().getStringExtra("sect_list"));
    }

    @SuppressWarnings("unused")
    private void checkAcct() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sect_id", SharedUtil.getSectId(this));
        TaskExecutor.Execute(new NetWorkPost(this, "",
                mHandler).setMapOfData(map));
    }

    // Created in initView, shared with the MenuHandler, and dismissed in onDestroy.
    private Dialog mDialog;
    // 请求返回后进入公共收益页面
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(SectActivity.this, AcctFundFragment.class);
            startActivity(intent);

        }
    };

}
