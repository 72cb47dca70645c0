/*
 * Wraps a screen's content in a SlidingMenu when asked to. SlidingInfo holds the settings and the
 * on/off switch, and onCreate builds and configures the menu from it. The setContentView overrides
 * then route the content into the menu, and initSlidingFrist fills the behind side with a layout
 * and a fragment. The SlidingActivityBase methods forward to the menu and do nothing, or log, when
 * there is none, so screens can call them unconditionally.
 */
package com.meltavel.base.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meltavel.base.activity.sliding.SlidingActivityBase;
import com.meltavel.base.activity.sliding.SlidingInfo;
import com.meltavel.base.activity.sliding.SlidingMenu;
import com.meltavel.base.activity.sliding.SlidingWindowInfo;
import com.meltavel.base.fragment.BaseFragment;

/**
 * Screen that can carry a side menu. The menu exists only when setCreateHelper(true) was called
 * before onCreate; the content view set afterwards is then placed inside the SlidingMenu, and
 * getSlidingMenu() returns null otherwise.
 * <p>
 * Like its parent it sets no content view and calls no initView, so subclasses lay themselves out.
 */
public class BaseSlidingActivity extends BaseResourcesActivity implements SlidingActivityBase {

    /**
     * Created along with the object, so setCreateHelper already works before onCreate; a subclass
     * has to call it before super.onCreate.
     */
    private final SlidingInfo mSlidingInfo = new SlidingInfo();

    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after BaseResourcesActivity.onCreate, and BaseActivity calls setContentView only
        // after this returns, so the menu exists before any content is set.
        if (mSlidingInfo.isSlidingEnable()) {
            mSlidingMenu = new SlidingMenu(this);
            mSlidingMenu.setMode(mSlidingInfo.getMode());
            mSlidingMenu.setTouchModeAbove(mSlidingInfo.getTouchMode());
            mSlidingMenu.setFadeEnabled(mSlidingInfo.isFadeEnabled());
            mSlidingMenu.setFadeDegree(mSlidingInfo.getFadeDegree());
            mSlidingMenu.setBehindScrollScale(mSlidingInfo.getScrollScale());
            mSlidingMenu.setBackgroundResource(mSlidingInfo.getBackGround());
        }
    }

    /**
     * Switches the side menu on or off; it only takes effect when called before onCreate.
     */
    protected void setCreateHelper(boolean create) {
        mSlidingInfo.setSlidingEnable(create);
    }

    /**
     * Fills the menu with layoutResId, puts fragment into its view contentId, and applies the
     * default width and shadow of SlidingWindowInfo.
     */
    protected void initSlidingFrist(int layoutResId, int contentId, BaseFragment fragment) {
        initSlidingWindow(new SlidingWindowInfo(layoutResId, contentId, fragment));
    }

    private void initSlidingWindow(SlidingWindowInfo info) {
        if (mSlidingMenu == null) {
            Loge("sliding menu is off; call setCreateHelper(true) before onCreate");
            return;
        }
        setBehindContentView(info.getLayoutResId());
        // The behind layout must contain contentId. The fragment is committed asynchronously, so
        // it is attached after this method returns.
        if (info.getFragment() != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(info.getContentId(), info.getFragment()).commit();
        }
        // slidingWidth is the part of the screen the content keeps while the menu is open.
        mSlidingMenu.setBehindOffset(info.getSlidingWidth());
        mSlidingMenu.setShadowDrawable(info.getShadowDrawable());
        mSlidingMenu.setShadowWidth(info.getShadowWidth());
    }

    /**** the content goes inside the sliding menu when there is one ****/

    @Override
    public void setContentView(int layoutResID) {
        // With a menu, the layout is inflated against the menu only to get its root's
        // LayoutParams, since attach is false. The view then goes through setContentView(View).
        if (mSlidingMenu == null) {
            super.setContentView(layoutResID);
        } else {
            // Inflated with the activity's inflater so that <fragment> tags are handled.
            setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
        }
    }

    @Override
    public void setContentView(View view) {
        if (mSlidingMenu == null) {
            super.setContentView(view);
        } else {
            // The previous content is replaced and the menu itself becomes the window's content,
            // filling it. Calling this again sets the same SlidingMenu once more.
            mSlidingMenu.setContent(view);
            super.setContentView(mSlidingMenu, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mSlidingMenu == null) {
            super.setContentView(view, params);
        } else {
            // The params are stored on the view, but SlidingMenu keeps only their margins, so the
            // view always fills the content frame.
            view.setLayoutParams(params);
            setContentView(view);
        }
    }

    /**** SlidingActivityBase ****/

    @Override
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
        // The same rule applies here: only the margins of layoutParams survive in the menu frame.
        view.setLayoutParams(layoutParams);
        setBehindContentView(view);
    }

    @Override
    public void setBehindContentView(View view) {
        if (mSlidingMenu == null) {
            Loge("sliding menu is off; the behind view is not shown");
            return;
        }
        // Goes into the frame of the menu's current mode and replaces whatever was there.
        mSlidingMenu.setMenu(view);
    }

    @Override
    public void setBehindContentView(int resID) {
        if (mSlidingMenu == null) {
            Loge("sliding menu is off; the behind view is not shown");
            return;
        }
        // Inflated against the menu to get LayoutParams, but not attached.
        setBehindContentView(getLayoutInflater().inflate(resID, mSlidingMenu, false));
    }

    /**
     * @return the side menu, or null when the screen has none
     */
    @Override
    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    @Override
    public void toggle() {
        // These four forward to the menu, animated, and do nothing when there is no menu.
        if (mSlidingMenu != null) {
            mSlidingMenu.toggle();
        }
    }

    @Override
    public void showContent() {
        if (mSlidingMenu != null) {
            mSlidingMenu.showContent();
        }
    }

    @Override
    public void showMenu() {
        if (mSlidingMenu != null) {
            mSlidingMenu.showMenu();
        }
    }

    @Override
    public void showSecondaryMenu() {
        if (mSlidingMenu != null) {
            mSlidingMenu.showSecondaryMenu();
        }
    }

    /**
     * Nothing to choose here: the screens have no window title bar (their header is part of the
     * content view), so the whole content slides either way.
     */
    @Override
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
    }

    /**
     * Back closes an open menu first.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only Back with an open menu is consumed; every other key, and Back with the menu closed,
        // goes on to the platform.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu != null && mSlidingMenu.isMenuShowing()) {
            showContent();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
