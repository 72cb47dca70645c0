/*
 * Click listener that moves the given ViewPager to a page index fixed at construction, so each
 * clickable view needs its own instance with its own position.
 */
package com.meltavel.common.listener.onclick;

import android.support.v4.view.ViewPager;
import android.view.View;

public class OnClickViewPagerListener implements View.OnClickListener {
    private int mPosition;
    private ViewPager mViewPager;

    public OnClickViewPagerListener(ViewPager viewPager, int position) {
        this.mViewPager = viewPager;
        this.mPosition = position;
    }

    @Override
    public void onClick(View v) {
        this.mViewPager.setCurrentItem(mPosition);
    }
}
