/*
 * Supplies what every screen shares: window setup and registration with BaseApplication in
 * onCreate and onDestroy, logging through DebugUtil, pixel and label helpers, and dialogs for
 * server replies. The reply helpers pair ErrorUtil with CustomDialog. isErrorJson decides whether
 * a reply is an error and getErrorFromJson gives its text. The show methods return whether they
 * handled the reply, so callers can return early. No dialog is opened once the screen is
 * finishing.
 */
package com.meltavel.base.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.meltavel.activity.R;
import com.meltavel.base.BaseApplication;
import com.meltavel.base.Config;
import com.meltavel.common.listener.onclick.OnClickFinishListener;
import com.meltavel.util.DateUtil;
import com.meltavel.util.DebugUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.NetworkStatusManager;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.CustomDialog;

/**
 * Root of every screen: registers with the application, and offers logging, resource lookups and
 * the error-reply dialogs. It sets no content view and declares no initView, so direct subclasses
 * lay themselves out.
 */
public class BaseResourcesActivity extends FragmentActivity {

    /**
     * 全角冒号, placed between a label and its value.
     */
    private static final String MAO_HAO = "：";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens draw their own header, so the window title is dropped; this must precede any
        // setContentView of the subclasses.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registered so that BaseApplication.finish() can close every open screen.
        ((BaseApplication) getApplication()).addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters on teardown, which keeps BaseApplication's list in step with the addActivity
        // call in onCreate.
        super.onDestroy();
        ((BaseApplication) getApplication()).removeActivity(this);
    }

    /**** Log, tagged with the screen's class name ****/
    protected void Logd(String TAG, String msg) {
        DebugUtil.Logd(TAG, msg);
    }

    protected void Loge(String TAG, String msg) {
        DebugUtil.Loge(TAG, msg);
    }

    protected void Logi(String TAG, String msg) {
        DebugUtil.Logi(TAG, msg);
    }

    protected void Logw(String TAG, String msg) {
        DebugUtil.Logw(TAG, msg);
    }

    protected void Logwtf(String TAG, String msg) {
        DebugUtil.Logwtf(TAG, msg);
    }

    protected void Logd(String msg) {
        // getClass() is the runtime class, so each subclass logs under its own simple name rather
        // than under BaseResourcesActivity.
        DebugUtil.Logd(getClass().getSimpleName(), msg);
    }

    protected void Loge(String msg) {
        DebugUtil.Loge(getClass().getSimpleName(), msg);
    }

    protected void Logi(String msg) {
        DebugUtil.Logi(getClass().getSimpleName(), msg);
    }

    protected void Logw(String msg) {
        DebugUtil.Logw(getClass().getSimpleName(), msg);
    }

    protected void Logv(String msg) {
        DebugUtil.Logv(getClass().getSimpleName(), msg);
    }

    protected void Logwtf(String msg) {
        DebugUtil.Logwtf(getClass().getSimpleName(), msg);
    }

    /**** resources ****/

    /**
     * A dimension in pixels, truncated, for LayoutParams sizes and margins.
     */
    public int getDimensionInt(int id) {
        // Example: 12.75 px becomes 12, because the cast drops the fraction instead of rounding.
        return (int) getResources().getDimension(id);
    }

    public float getDimension(int id) {
        return getResources().getDimension(id);
    }

    /**
     * Used as label + getStringMaoHao() + value.
     */
    public String getStringMaoHao() {
        return MAO_HAO;
    }

    /**** error replies ****/

    /**
     * @param error the text ErrorUtil.getErrorFromJson gave for a reply; null when the reply was no
     *              error
     */
    protected boolean isError(String error) {
        // Any non-null text counts as an error, including an empty string.
        return error != null;
    }

    /**
     * @param error the error text of a reply
     * @return whether it is the network failure text
     */
    protected boolean isNetWorkError(String error) {
        // Compares with Config.ERROR_NETWORK through equals, so a null error gives false.
        return Config.ERROR_NETWORK.equals(error);
    }

    protected boolean isErrorJson(String json) {
        return ErrorUtil.isErrorJson(json);
    }

    protected boolean isNetWorkErrorJson(String json) {
        return ErrorUtil.isNetWorkErrorJson(json);
    }

    /**
     * Shows a plain message in a one-button dialog.
     */
    protected void showError(String message) {
        // Once the screen is finishing no dialog is shown and the message is dropped.
        if (isFinishing()) {
            return;
        }
        CustomDialog.showBuilderOne(this, message);
    }

    /**
     * Shows a plain message; confirming it finishes this screen.
     */
    protected void showErrorFinish(String message) {
        if (isFinishing()) {
            return;
        }
        CustomDialog.showBuilderCancelableOneFinish(this, message);
    }

    /**
     * @return true when json was an error reply, whose text is then shown
     */
    protected boolean showErrorJson(String json) {
        // Returns true even when showError drops the dialog because the screen is finishing.
        if (ErrorUtil.isErrorJson(json)) {
            showError(ErrorUtil.getErrorFromJson(json));
            return true;
        }
        return false;
    }

    /**
     * Like showErrorJson, but confirming the dialog finishes this screen.
     */
    protected boolean showErrorJsonFinish(String json) {
        if (ErrorUtil.isErrorJson(json)) {
            showErrorFinish(ErrorUtil.getErrorFromJson(json));
            return true;
        }
        return false;
    }

    /**
     * For an error reply, offers to try again (againListener) or to cancel, which finishes this
     * screen.
     *
     * @return true when json was an error reply
     */
    protected boolean showErrorJsonAgainFinsh(String json, DialogInterface.OnClickListener againListener) {
        if (ErrorUtil.isErrorJson(json)) {
            // The reply counts as handled even when no dialog appears because the screen is
            // finishing.
            if (!isFinishing()) {
                // The retry button runs againListener, and cancel runs OnClickFinishListener with
                // this screen.
                CustomDialog.showBuilderCancelable(this, getString(R.string.yichangtishi),
                        ErrorUtil.getErrorFromJson(json), getString(R.string.zaishiyici), againListener,
                        getString(R.string.quxiao), new OnClickFinishListener(this));
            }
            return true;
        }
        return false;
    }

    /**** misc ****/

    //防止快速点击两次
    protected boolean isFastDoubleClick() {
        // The method takes no argument, so the last-click time it compares against is kept in
        // DateUtil, not in each screen.
        return DateUtil.isFastDoubleClick();
    }

    /**
     * A user with an empty au_id counts as a visitor.
     */
    public boolean isVisitor() {
        return ObjectUtil.isEmpty(SharedUtil.getUser(this).getAu_id());
    }

    /**
     * When offline, tells the user and calls reset() so refresh and load-more indicators stop.
     *
     * @return whether a network is connected
     */
    protected boolean checkNetworkStatusIsConnectedAndShowDialog() {
        // Only the offline case has side effects: the dialog, which is skipped while finishing,
        // and then reset(). A subclass that overrides reset therefore stops its indicators even
        // when no dialog appears.
        if (NetworkStatusManager.getInstance().isConnected()) {
            return true;
        }
        showError(Config.ERROR_NETWORK_OFF);
        reset();
        return false;
    }

    /**
     * Hook that stops whatever loading indicator the screen shows.
     */
    protected void reset() {
    }
}
