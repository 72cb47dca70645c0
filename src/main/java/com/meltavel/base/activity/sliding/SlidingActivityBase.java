/*
 * Declares what an activity with a sliding menu offers: setting the view shown behind its content,
 * reaching its SlidingMenu, and showing the content, the menu or the secondary menu.
 */
package com.meltavel.base.activity.sliding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sliding Activity 多态封装
 */
public interface SlidingActivityBase {
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    public void setBehindContentView(View view);

    public void setBehindContentView(int resID);

    public SlidingMenu getSlidingMenu();

    public void toggle();

    public void showContent();

    public void showMenu();

    public void showSecondaryMenu();

    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

}
