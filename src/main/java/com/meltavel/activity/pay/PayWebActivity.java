/*
 * Shows a payment web page in the smallest text size and lets the page close the screen through a
 * JavaScript object named "activity".
 */
package com.meltavel.activity.pay;

import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.meltavel.common.activity.WebActivity;

/**
 * 类描述：网页缴费
 */
public class PayWebActivity extends WebActivity {

    @Override
    protected void initSet() {
        super.initSet();

        //设置网页字体为最小
        mWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);

        //设置调用原生方法
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "activity");
    }

    @Override
    public void finish() {
        // Every call to finish, whether from Android or from the page, reports RESULT_OK with the
        // launching intent.
        setResult(RESULT_OK, getIntent());
        super.finish();
    }

    public class JavaScriptInterface {
        @JavascriptInterface
        public void finish() {
            PayWebActivity.this.finish();
        }
    }
}
