/*
 * Shows the user agreement screen built entirely in code, with no layout file: after the base
 * setup runs, it sets the title, turns the container white and places one agreement text view
 * inside a scroll view that fills mLinearLayout.
 */
package com.meltavel.activity.login;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.util.ResourceUtil;

/**
 * 用户协议
 */
public class ProtocolActivity extends BaseActivity {

    @Override
    protected void initSet()
    {
        // Base setup runs first, before anything here touches the title or mLinearLayout.
        super.initSet();
        setTitleMessage(R.string.shanghaiwuyeyonghuxieyi);
        mLinearLayout.setBackgroundResource(android.R.color.white);

        TextView textview = new TextView(this);
        textview.setGravity(Gravity.TOP | Gravity.LEFT);
        textview.setTextSize(ResourceUtil.getXmlDef(this, R.dimen.text_com));
        int padding = getDimensionInt(R.dimen.margin_screen);
        textview.setPadding(padding, padding, padding, padding);
        textview.setText(getString(R.string.argreement));

        ScrollView scrollView = new ScrollView(this);
        scrollView.setVerticalScrollBarEnabled(false);
        // The text view wraps its height, so the scroll view can scroll once the agreement is
        // taller than the screen. Hiding the scroll bar does not stop scrolling.
        scrollView.addView(textview, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT));
        mLinearLayout.addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT));
    }

}
