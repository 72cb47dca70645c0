/*
 * Web page screen whose header back button steps back through the page history and closes the
 * screen only when there is no history left. setActionVisibility is overridden with an empty body,
 * so it changes nothing.
 */
package com.meltavel.activity.sect;

import android.view.View;

import com.meltavel.activity.R;
import com.meltavel.common.activity.WebActivity;

public class KnowledgeWebActivity extends WebActivity {

    @Override
    protected void initSet() {
        super.initSet();
        mHeaderFragment.setBackOnClickListener(this);
    }

    @Override
    protected void setActionVisibility(boolean canGoBack) {
    }

    @Override
    public void onClick(View view) {

        if (isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                // Steps back in the page history while there is one; otherwise the activity
                // closes.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }


}
