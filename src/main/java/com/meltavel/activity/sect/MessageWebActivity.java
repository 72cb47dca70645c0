/*
 * Loads one hotline's web page and adds a call button to the header. initSet puts a phone icon in
 * the header action and registers this activity as its click listener, and onClick turns that tap
 * into a call to the number passed in the phone extra.
 */
package com.meltavel.activity.sect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;

import com.meltavel.activity.R;
import com.meltavel.common.activity.WebActivity;

@SuppressLint({"InflateParams", "SetJavaScriptEnabled"})
public class MessageWebActivity extends WebActivity {

    @Override
    protected void initSet() {
        super.initSet();

        mHeaderFragment.setActionBackgroundResource(
                R.drawable.ic_phone, getDimensionInt(R.dimen.height_small));
        mHeaderFragment.getActionView().setOnClickListener(this);
    }

    @Override
    protected void initWebSet() {
        WebSettings webSet = mWebView.getSettings();
        webSet.setJavaScriptEnabled(true);
        webSet.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @Override
    public void onClick(View v) {
        if (!isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.tv_action:
                    // ACTION_CALL places the call directly instead of opening the dialer. With no
                    // phone extra, the concatenation produces tel:null.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + getIntent().getStringExtra("phone")));
                    startActivity(intent);
                    break;
                default:
                    super.onClick(v);
                    break;
            }
        }
    }
}
