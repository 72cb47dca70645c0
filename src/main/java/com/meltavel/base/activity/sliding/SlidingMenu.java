package com.meltavel.base.activity.sliding;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side menu that lies behind the screen content: opening it slides the content aside and uncovers
 * the menu, which follows at scrollScale of the content's speed and is darkened by fadeDegree
 * while closed. Dragging from the edge and tap-to-close come from the support DrawerLayout it
 * wraps.
 * <p>
 * Children of the DrawerLayout: the content frame (above), then the left and the right menu
 * frame (behind). Mode LEFT uses the left frame, RIGHT the right one, LEFT_RIGHT both (the right
 * one is the secondary menu).
 */
public class SlidingMenu extends FrameLayout {

    /** Menu on the left of the content. */
    public static final int LEFT = 0;
    /** Menu on the right of the content. */
    public static final int RIGHT = 1;
    /** Menu on the left, secondary menu on the right. */
    public static final int LEFT_RIGHT = 2;

    /** Opening by dragging from the edge of the content. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** Opening by dragging; the drawer only tracks drags that start near the edge. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** No opening by dragging; only code opens the menu. */
    public static final int TOUCHMODE_NONE = 2;

    private static final int ANIMATION_DURATION = 250;

    private final DrawerLayout mDrawerLayout;
    private final FrameLayout mViewAbove;
    private final FrameLayout mViewBehindLeft;
    private final FrameLayout mViewBehindRight;

    private int mMode = LEFT;
    private int mTouchMode = TOUCHMODE_MARGIN;

    /** Part of the content, in px, that stays on screen while the menu is open. */
    private int mBehindOffset = -1;

    private float mScrollScale = 0.33f;
    private boolean mFadeEnabled = true;
    private float mFadeDegree = 0.33f;
    private final Paint mFadePaint = new Paint();

    private Drawable mShadowDrawable;
    private int mShadowWidth;

    /** The menu the user asked for, or null for the content. */
    private View mShowingMenu;

    private final ValueAnimator.AnimatorUpdateListener mSyncListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            syncOffset();
        }
    };

    public SlidingMenu(Context context) {
        super(context);
        mDrawerLayout = new DrawerLayout(context);
        // The content is pushed aside instead of being dimmed, and the shadow is drawn at the
        // content's edge in dispatchDraw, so the drawer's own scrim and elevation are switched
        // off.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerLayout.setDrawerElevation(0);
        addView(mDrawerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mViewAbove = new FrameLayout(context);
        mDrawerLayout.addView(mViewAbove, new DrawerLayout.LayoutParams(
                DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT));

        mViewBehindLeft = new FrameLayout(context);
        mViewBehindLeft.setClickable(true);
        mDrawerLayout.addView(mViewBehindLeft, new DrawerLayout.LayoutParams(
                DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT));

        mViewBehindRight = new FrameLayout(context);
        mViewBehindRight.setClickable(true);
        mDrawerLayout.addView(mViewBehindRight, new DrawerLayout.LayoutParams(
                DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT));

        mFadePaint.setColor(Color.BLACK);
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                syncOffset();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // A drag takes over from a running open or close animation.
                if (newState == DrawerLayout.STATE_DRAGGING) {
                    stopAnimation(mViewBehindLeft);
                    stopAnimation(mViewBehindRight);
                    mViewBehindLeft.setTranslationX(0);
                    mViewBehindRight.setTranslationX(0);
                    syncOffset();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mShowingMenu = drawerView;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (mShowingMenu == drawerView) {
                    mShowingMenu = null;
                }
                syncOffset();
            }
        });
        applyMode();
    }

    /**** content and menu ****/

    public void setContent(View view) {
        mViewAbove.removeAllViews();
        mViewAbove.addView(view, matchParams(view));
    }

    public void setMenu(View view) {
        getMenuHolder().removeAllViews();
        getMenuHolder().addView(view, matchParams(view));
    }

    /**
     * Fills the right menu of LEFT_RIGHT mode, which showSecondaryMenu opens.
     */
    public void setSecondaryMenu(View view) {
        mViewBehindRight.removeAllViews();
        mViewBehindRight.addView(view, matchParams(view));
    }

    /**
     * Fills the frame, keeping the view's own margins.
     */
    private static ViewGroup.LayoutParams matchParams(View view) {
        ViewGroup.LayoutParams source = view.getLayoutParams();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (source instanceof MarginLayoutParams) {
            MarginLayoutParams margins = (MarginLayoutParams) source;
            params.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
        }
        return params;
    }

    /**
     * The frame of the (first) menu: the right one in RIGHT mode, the left one otherwise.
     */
    private FrameLayout getMenuHolder() {
        return mMode == RIGHT ? mViewBehindRight : mViewBehindLeft;
    }

    /**** opening and closing ****/

    public void toggle() {
        if (isMenuShowing()) {
            showContent(true);
        } else {
            showMenu(true);
        }
    }

    public boolean isMenuShowing() {
        return mShowingMenu != null;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        open(getMenuHolder(), animate);
    }

    /**
     * Opens the right menu in LEFT_RIGHT mode; in the other modes it opens the only menu.
     */
    public void showSecondaryMenu() {
        open(mMode == LEFT_RIGHT ? mViewBehindRight : getMenuHolder(), true);
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        final View showing = mShowingMenu;
        mShowingMenu = null;
        if (showing == null) {
            closeNow(mViewBehindLeft);
            closeNow(mViewBehindRight);
            return;
        }
        stopAnimation(showing);
        if (animate && showing.getWidth() > 0 && mDrawerLayout.isDrawerOpen(showing)) {
            // The menu slides out on its own animation and the drawer is closed at the end.
            showing.animate().translationX(hiddenTranslation(showing))
                    .setDuration(ANIMATION_DURATION)
                    .setUpdateListener(mSyncListener)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            closeNow(showing);
                        }
                    }).start();
        } else {
            closeNow(showing);
        }
    }

    /**
     * The drawer is opened at once, so its state is final right away; with animate the menu then
     * slides in from the edge on a view animation (the drawer's own settling only advances while
     * it is drawn).
     */
    private void open(View menu, boolean animate) {
        if (mShowingMenu != null && mShowingMenu != menu) {
            closeNow(mShowingMenu);
        }
        mShowingMenu = menu;
        boolean wasOpen = mDrawerLayout.isDrawerOpen(menu);
        stopAnimation(menu);
        mDrawerLayout.openDrawer(menu, false);
        if (animate && menu.getWidth() > 0) {
            if (!wasOpen) {
                menu.setTranslationX(hiddenTranslation(menu));
            }
            syncOffset();
            menu.animate().translationX(0).setDuration(ANIMATION_DURATION)
                    .setUpdateListener(mSyncListener).start();
        } else {
            menu.setTranslationX(0);
            syncOffset();
        }
    }

    private void closeNow(View menu) {
        stopAnimation(menu);
        // Closing makes a drawer INVISIBLE, which would bring back a menu this mode leaves GONE.
        if (!isUsed(menu)) {
            return;
        }
        mDrawerLayout.closeDrawer(menu, false);
        menu.setTranslationX(0);
        syncOffset();
    }

    private void stopAnimation(View menu) {
        menu.animate().setUpdateListener(null).cancel();
    }

    /**
     * Translation that puts menu, laid out open, just off its edge of the screen.
     */
    private float hiddenTranslation(View menu) {
        return menu == mViewBehindRight ? menu.getWidth() : -menu.getWidth();
    }

    private boolean isUsed(View menu) {
        return menu.getVisibility() != View.GONE;
    }

    /**** settings ****/

    /**
     * @param mode LEFT, RIGHT or LEFT_RIGHT
     */
    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
            throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
        }
        if (mMode != mode) {
            showContent(false);
            FrameLayout oldHolder = getMenuHolder();
            mMode = mode;
            FrameLayout newHolder = getMenuHolder();
            // The menu moves along when the mode puts it on the other side.
            if (oldHolder != newHolder && oldHolder.getChildCount() > 0) {
                View menu = oldHolder.getChildAt(0);
                oldHolder.removeView(menu);
                newHolder.removeAllViews();
                newHolder.addView(menu, matchParams(menu));
            }
            applyMode();
        }
    }

    private void applyMode() {
        setUsed(mViewBehindLeft, mMode != RIGHT);
        setUsed(mViewBehindRight, mMode != LEFT);
        applyTouchMode();
        requestLayout();
    }

    /**
     * An unused menu frame is GONE; a used one is left to the drawer, which shows it while open.
     */
    private static void setUsed(View menu, boolean used) {
        if (!used) {
            menu.setVisibility(View.GONE);
        } else if (menu.getVisibility() == View.GONE) {
            menu.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * @param mode TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE
     */
    public void setTouchModeAbove(int mode) {
        if (mode != TOUCHMODE_MARGIN && mode != TOUCHMODE_FULLSCREEN && mode != TOUCHMODE_NONE) {
            throw new IllegalStateException("TouchMode must be set to either"
                    + "TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
        }
        mTouchMode = mode;
        applyTouchMode();
    }

    private void applyTouchMode() {
        // Locking only stops dragging; opening from code still works. An unused side is always
        // locked, so it cannot be dragged in.
        int lock = mTouchMode == TOUCHMODE_NONE ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                : DrawerLayout.LOCK_MODE_UNLOCKED;
        mDrawerLayout.setDrawerLockMode(mMode == RIGHT ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : lock, Gravity.LEFT);
        mDrawerLayout.setDrawerLockMode(mMode == LEFT ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : lock, Gravity.RIGHT);
    }

    /**
     * How much of the content, in px, stays on screen while the menu is open; the menu takes the
     * rest of the width.
     */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        requestLayout();
    }

    /**
     * @param scrollScale how fast the menu moves compared with the content, 0 (still) to 1
     */
    public void setBehindScrollScale(float scrollScale) {
        if (scrollScale < 0 || scrollScale > 1) {
            throw new IllegalStateException("ScrollScale must be between 0 and 1");
        }
        mScrollScale = scrollScale;
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
        invalidate();
    }

    /**
     * @param degree how dark the menu is while closed, 0 (not at all) to 1 (black)
     */
    public void setFadeDegree(float degree) {
        if (degree > 1.0f || degree < 0.0f) {
            throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
        }
        mFadeDegree = degree;
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setShadowWidth(int pixels) {
        mShadowWidth = pixels;
        invalidate();
    }

    /**** measuring, moving and drawing ****/

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an offset the drawer's own default applies (the width less a 64dp margin).
        int menuWidth = mBehindOffset >= 0
                ? Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset)
                : DrawerLayout.LayoutParams.MATCH_PARENT;
        setMenuWidth(mViewBehindLeft, menuWidth);
        setMenuWidth(mViewBehindRight, menuWidth);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static void setMenuWidth(View menu, int width) {
        ViewGroup.LayoutParams params = menu.getLayoutParams();
        if (params.width != width) {
            params.width = width;
            menu.setLayoutParams(params);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The drawer lays out an opened menu without reporting a slide, e.g. when it was opened
        // before the first layout, so the content is placed from the menus' positions here.
        syncOffset();
    }

    /**
     * Places the content and the menu's view from where the menus are on screen.
     */
    private void syncOffset() {
        float offsetLeft = menuOffset(mViewBehindLeft);
        float offsetRight = menuOffset(mViewBehindRight);
        if (offsetRight > offsetLeft) {
            applyOffset(mViewBehindRight, offsetRight);
        } else {
            applyOffset(isUsed(mViewBehindLeft) ? mViewBehindLeft : mViewBehindRight, offsetLeft);
        }
    }

    /**
     * How far menu is open, 0 to 1, from its position including any running animation.
     */
    private float menuOffset(View menu) {
        int width = menu.getWidth();
        if (width <= 0 || menu.getVisibility() != View.VISIBLE) {
            return 0;
        }
        float offset;
        if (menu == mViewBehindRight) {
            offset = (mDrawerLayout.getWidth() - (menu.getLeft() + menu.getTranslationX())) / width;
        } else {
            offset = (menu.getRight() + menu.getTranslationX()) / width;
        }
        return Math.max(0, Math.min(1, offset));
    }

    /**
     * Pushes the content aside by the open part of menu, and moves the menu's own view so that it
     * follows at mScrollScale of the content's speed (the menu frame clips it).
     */
    private void applyOffset(View menu, float offset) {
        int width = menu.getWidth();
        boolean right = menu == mViewBehindRight;
        float shift = offset * width;
        mViewAbove.setTranslationX(right ? -shift : shift);
        if (menu instanceof ViewGroup && ((ViewGroup) menu).getChildCount() > 0) {
            float lag = (1 - offset) * width * (1 - mScrollScale);
            ((ViewGroup) menu).getChildAt(0).setTranslationX(right ? -lag : lag);
        }
        invalidate();
    }

    /**
     * Over the uncovered part of the menu: the fade, then the shadow along the content's edge.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float shift = mViewAbove.getTranslationX();
        if (shift == 0) {
            return;
        }
        int height = getHeight();
        int contentLeft = (int) (mViewAbove.getLeft() + shift);
        int contentRight = (int) (mViewAbove.getRight() + shift);
        boolean right = shift < 0;
        int menuWidth = (right ? mViewBehindRight : mViewBehindLeft).getWidth();
        if (mFadeEnabled && menuWidth > 0) {
            float open = Math.min(1f, Math.abs(shift) / menuWidth);
            mFadePaint.setAlpha((int) (mFadeDegree * 255 * (1 - open)));
            if (right) {
                canvas.drawRect(contentRight, 0, getWidth(), height, mFadePaint);
            } else {
                canvas.drawRect(0, 0, contentLeft, height, mFadePaint);
            }
        }
        if (mShadowDrawable != null && mShadowWidth > 0) {
            if (right) {
                mShadowDrawable.setBounds(contentRight, 0, contentRight + mShadowWidth, height);
            } else {
                mShadowDrawable.setBounds(contentLeft - mShadowWidth, 0, contentLeft, height);
            }
            mShadowDrawable.draw(canvas);
        }
    }
}
