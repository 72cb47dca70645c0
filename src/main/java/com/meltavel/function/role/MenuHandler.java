/*
 * Handles the main-thread side of the menu flow: each message's obj is a JSON string that is first
 * unwrapped from a Response, then routed by what. ADD hands the payload to MenuAddRunnable on
 * TaskExecutor, which stores user and menu data and posts ADDOVER back here; ADDOVER calls the
 * application's finish and starts MainActivity. LOAD expects the JSON array of Ap_init rows that
 * MenuRunnable reads through RoleFuncDAO.getRoleFunc, and rebuilds mLinearLayout from it. The
 * optional dialog is dismissed once handling ends, on the early-return paths as well.
 */
package com.meltavel.function.role;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.activity.R;
import com.meltavel.activity.login.LoginActivity;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.activity.sect.SecSetAddressActivity;
import com.meltavel.base.BaseApplication;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Ap_init;
import com.meltavel.data.Response;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DebugUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.ResourceUtil;
import com.meltavel.util.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")

/**
 * 菜单处理
 */
public class MenuHandler extends Handler {

    /**
     * ADD and LOAD come from callers; ADDOVER is posted by MenuAddRunnable once storing is done.
     */
    public static final int ADD = 151; // 添加
    public static final int ADDOVER = 152; // 添加完毕
    public static final int LOAD = 153; // 加载

    private WeakReference<Activity> mWeak;
    private Dialog mDialog;
    private LinearLayout mLinearLayout;
    private List<Ap_init> mList;
    /**
     * Ascending item indexes before which a divider line is inserted during LOAD; null means no
     * dividers.
     */
    private int[] mEmpty; // 空行
    /**
     * Optional source of per-item click listeners; without one, rows are created from each item's
     * getClazz() value.
     */
    private ControlOnClickInterface mControl;

    public MenuHandler(Activity activity) {
        this(activity, null);
    }

    public MenuHandler(Activity activity, Dialog dialog) {
        mWeak = new WeakReference<>(activity);
        mDialog = dialog;
    }

    public MenuHandler(Activity activity, LinearLayout linearLayout, int[] empty) {
        this(activity, linearLayout, null, empty);
    }

    public MenuHandler(Activity activity, LinearLayout linearLayout, Dialog dialog, int[] empty) {
        mWeak = new WeakReference<>(activity);
        mLinearLayout = linearLayout;
        mDialog = dialog;
        mEmpty = empty;
    }

    /**
     * 设置提示对话框
     *
     * @return MenuHandler 返回本对象
     */
    public MenuHandler setDialog(Dialog dialog) {
        mDialog = dialog;
        return this;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The activity may already be collected, in which case the ADDOVER and LOAD branches skip
        // their work.
        Activity activity = mWeak.get();
        String json = (String) msg.obj;

        DebugUtil.Loge("menu_json", TextUtils.isEmpty(json) ? "" : json);

        Response response = null;
        try {
            response = JSON.parseObject(json, Response.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Flag "1" replaces json with the response's message payload, and flag "0" shows the
        // message as an error and stops. An unparsable body stops only if showErrorJson reports
        // it. In that case, as with any other flag, the raw string goes on to the switch.
        if (response != null && response.getFlag().equals("1")) {// 返回成功标识
            json = response.getMessage();
        } else if (response != null && response.getFlag().equals("0")) {// 返回异常状态
            ErrorUtil.showError(activity, response.getMessage());
            CloseUtil.dismiss(mDialog);
            return;
        } else if (response == null) {// 返回异常标识
            if (ErrorUtil.showErrorJson(activity, json)) {
                CloseUtil.dismiss(mDialog);
                return;
            }
        }

        switch (msg.what) {
            case ADD:
                // The worker posts ADDOVER back to this same handler, so that branch runs next
                // with the worker's result.
                TaskExecutor.Execute(new MenuAddRunnable(activity, json, this));
                break;
            case ADDOVER:
                if (activity == null) {
                    break;
                }
                ((BaseApplication) activity.getApplication()).finish();
                Intent intent = new Intent(activity, MainActivity.class);

                if (activity instanceof LoginActivity) {// 如果是登录界面就取登录方式
                    intent.putExtra("is_scancode", ((LoginActivity) activity).isScanCode());
                } else if (activity instanceof SecSetAddressActivity) {// 如果是服务器设置界面就取登录方式
                    intent.putExtra("is_scancode", ((SecSetAddressActivity) activity).isScanCode());
                }
                activity.startActivity(intent);
                break;
            case LOAD:
                if (activity == null) {
                    break;
                }
                // Clearing first means a repeated LOAD replaces the menu instead of appending to
                // it.
                if (mLinearLayout.getChildCount() > 0) {
                    mLinearLayout.removeAllViews();
                }

                List<JSONObject> temp = (List<JSONObject>) JSONArray.parse(json);
                // mList is rebuilt on every LOAD, so getMenu reflects only the latest one.
                mList = new ArrayList<Ap_init>();

                for (int i = 0; i < temp.size(); i++) {
                    mList.add(JSONObject.toJavaObject(temp.get(i), Ap_init.class));
                }

                if (mList != null) {
                    View view = null;
                    View.OnClickListener onClick = null;
                    Class<?> clazz = null;
                    int string_id = 0;
                    int drawable_id = 0;
                    int count = 0;

                    // count advances only on a match, so indexes must be ascending. With {2, 5},
                    // dividers go before items 2 and 5. With {3, 1}, only item 3 gets one, because
                    // after it mEmpty[1] is 1 and i never returns to 1.
                    for (int i = 0; i < mList.size(); i++) {
                        if (mEmpty != null && count < mEmpty.length && i == mEmpty[count]) {
                            // 加线条
                            view = activity.getLayoutInflater().inflate(R.layout.line_horizontal_screen, null);
                            int height = (int) activity.getResources().getDimension(R.dimen.margin_screen);
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

                            view.setLayoutParams(params);
                            mLinearLayout.addView(view);
                            ++count;
                        }

                        Ap_init init = mList.get(i);

                        if (mControl != null) {
                            onClick = mControl.getOnClick(init);
                        }

                        // Image and title names from the row are resolved to resource ids through
                        // ResourceUtil.
                        drawable_id = ResourceUtil.getDrawableId(activity, init.getImage());
                        string_id = ResourceUtil.getStringId(activity, init.getTitle_name());
                        clazz = init.getClazz();
                        view = null;

                        // A listener from mControl selects the menu_item layout with that
                        // listener; a null listener builds the row from the item's class instead.
                        if (onClick == null) {
                            view = ViewUtil.createView(activity, drawable_id, string_id, clazz);
                        } else {
                            view = ViewUtil.createView(activity, R.layout.menu_item, drawable_id, string_id, onClick);
                        }

                        // Id and tag are both the title's string resource id, so a row can be
                        // found by that id.
                        view.setId(string_id);
                        view.setTag(string_id);
                        mLinearLayout.addView(view);
                    }

                    mLinearLayout.setVisibility(View.VISIBLE);
                }
                break;
        }

        // Reached by every case of the switch, including a what with no case, such as
        // MenuRunnable's default 0.
        CloseUtil.dismiss(mDialog);
    }

    /**
     * 设置菜单“单击”事件
     *
     * @return MenuHandler 返回本对象
     */
    public MenuHandler setControlOnClickInterface(ControlOnClickInterface c) {
        mControl = c;
        return this;
    }

    /**
     * 控件“单击”事件回调
     */
    public interface ControlOnClickInterface {
        /**
         * Returns the listener for one Ap_init item, or null to get a class-based row.
         */
        public View.OnClickListener getOnClick(Object obj);
    }

    /**
     * Null until the first LOAD runs; afterwards it holds the items of the latest LOAD.
     */
    public List<Ap_init> getMenu() {
        return mList;
    }
}
