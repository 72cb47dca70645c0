/*
 * Base for fragments built from a layout. onCreateView inflates the subclass's layout and passes
 * the root to initView and then initSet, and onViewCreated applies any visibility asked for
 * earlier. The other helpers wrap resource lookups, a double-click guard, a network check and
 * error dialogs. The error helpers chain: showErrorJson pulls the message out of an error reply
 * and hands it to showError, which opens a dialog only while the activity is alive. The network
 * check shows its offline message the same way, then calls the subclass's reset hook.
 */
package com.meltavel.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltavel.base.Config;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.NetworkStatusManager;
import com.meltavel.view.dialog.CustomDialog;

/**
 * Fragment that inflates getViewLayout() and then calls initView and initSet with the root view;
 * it also offers the resource lookups and error-reply dialogs of the activities.
 */
public abstract class BaseFragment extends DebugFragment {

    private static final String MAO_HAO = "：";

    /**
     * Visibility asked for through setVisibility, applied once the view exists.
     */
    private int mVisibility = View.VISIBLE;
    /**
     * Set by the first setVisibility call; while it is false, onViewCreated leaves the layout's
     * own visibility alone.
     */
    private boolean mVisibilitySet;

    /**
     * Layout inflated by onCreateView; a subclass that builds its view in code overrides
     * onCreateView and may return 0 here.
     */
    protected abstract int getViewLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the activity's inflater, so <fragment> tags in the layout join the
        // activity's fragment manager, where subclasses look them up with findFragmentById.
        View view = getActivity().getLayoutInflater().inflate(getViewLayout(), container, false);
        // initView runs before initSet, so views found there are ready when initSet uses them.
        initView(view);
        initSet(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView has returned, so a setVisibility made while
        // getView() was still null is applied here; a later call has already reached the view
        // directly.
        if (mVisibilitySet) {
            view.setVisibility(mVisibility);
        }
    }

    protected void initView(View rootView) {
    }

    protected void initSet(View rootView) {
    }

    /**
     * Hook that stops whatever loading indicator the fragment shows.
     */
    protected void reset() {
    }

    /**
     * Shows or hides the fragment's view; when the view does not exist yet the value is applied
     * once it is created.
     */
    public void setVisibility(int visibility) {
        mVisibility = visibility;
        mVisibilitySet = true;
        View view = getView();
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**** resources ****/

    public int getDimensionInt(int id) {
        // The cast truncates the pixel size toward zero, e.g. 12.7px becomes 12.
        return (int) getResources().getDimension(id);
    }

    public float getDimension(int id) {
        return getResources().getDimension(id);
    }

    public int getColor(int id) {
        return getResources().getColor(id);
    }

    public String getStringMaoHao() {
        return MAO_HAO;
    }

    /**** misc ****/

    //防止快速点击两次
    protected boolean isFastDoubleClick() {
        return DateUtil.isFastDoubleClick();
    }

    /**
     * When offline, tells the user and calls reset() so refresh and load-more indicators stop.
     *
     * @return whether a network is connected
     */
    protected boolean checkNetworkStatusIsConnectedAndShowDialog() {
        if (NetworkStatusManager.getInstance().isConnected()) {
            return true;
        }
        // The message goes out first; reset then lets a subclass stop its indicators even when the
        // dialog was skipped because the activity is finishing.
        showError(Config.ERROR_NETWORK_OFF);
        reset();
        return false;
    }

    /**** error replies ****/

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
        // A detached fragment or a finishing activity has no window to host the dialog, so the
        // message is dropped silently.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        CustomDialog.showBuilderOne(getActivity(), message);
    }

    /**
     * Shows a plain message; confirming it finishes the activity.
     */
    protected void showErrorFinish(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        CustomDialog.showBuilderCancelableOneFinish(getActivity(), message);
    }

    /**
     * @return true when json was an error reply, whose text is then shown
     */
    protected boolean showErrorJson(String json) {
        if (ErrorUtil.isErrorJson(json)) {
            // Only error replies reach the dialog; any other json returns false so the caller goes
            // on to parse it.
            showError(ErrorUtil.getErrorFromJson(json));
            return true;
        }
        return false;
    }

    /**
     * Like showErrorJson, but confirming the dialog finishes the activity.
     */
    protected boolean showErrorJsonFinish(String json) {
        if (ErrorUtil.isErrorJson(json)) {
            showErrorFinish(ErrorUtil.getErrorFromJson(json));
            return true;
        }
        return false;
    }
}
