/*
 * Click listener that asks the SlidingMenu given at construction to show its menu.
 */
package com.meltavel.common.listener.onclick;

import android.view.View;

import com.meltavel.base.activity.sliding.SlidingMenu;
import com.meltavel.util.DateUtil;

public class OnClickMenuListener implements View.OnClickListener {
    private SlidingMenu mSlidingMenu;

    public OnClickMenuListener(SlidingMenu slidingMenu) {
        this.mSlidingMenu = slidingMenu;
    }

    @Override
    public void onClick(View v) {
        // A click that DateUtil.isFastDoubleClick() flags as a rapid repeat is dropped, so one
        // quick double tap opens the menu once.
        if (!DateUtil.isFastDoubleClick())
            this.mSlidingMenu.showMenu(true);
    }
}
