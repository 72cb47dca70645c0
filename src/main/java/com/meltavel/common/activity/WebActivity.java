/*
 * Shows a web page inside the app's base screen, taking the URL and title from the starting Intent
 * and falling back to default string resources when either is missing. Links open in the same
 * WebView. Each history change shows or hides a header button that steps back one page, and the
 * system back key also walks the page history before leaving. A WebChromeClient drives a progress
 * bar, downloads are handed to another app through an ACTION_VIEW intent, and the WebView is
 * paused and resumed with the activity.
 */
package com.meltavel.common.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.ResourceUtil;
import com.meltavel.util.ViewUtil;

/**
 * 加载网页的基础类
 */
@SuppressLint({"SetJavaScriptEnabled", "InflateParams"})
public class WebActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = WebActivity.class.getSimpleName();
    protected WebView mWebView;
    protected TextView mTextClose;
    // Generated once per instance so onClick can tell the header button apart from other views.
    protected int mTextCloseID = ViewUtil.generateViewId();
    protected ProgressBar mProgressBar;

    protected WebViewClient viewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps every link inside this WebView
            // instead of opening an external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Runs on each history entry, so the back button appears only once there is a page to
            // return to.
            setActionVisibility(mWebView.canGoBack());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the request, so the page does not load.
            handler.cancel();
        }
    };

    @Override
    protected void initView() {
        super.initView();
        View viewWeb = getLayoutInflater().inflate(R.layout.com_activity_web, null);
        mLinearLayout.addView(viewWeb);
        mLinearLayout.setBackgroundResource(android.R.color.white);

        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_web);

        mTextClose = new TextView(this);
        mTextClose.setId(mTextCloseID);
        mTextClose.setTextSize(ResourceUtil.getXmlDef(this, R.dimen.text_com));
        mTextClose.setGravity(Gravity.CENTER_VERTICAL);
        mTextClose.setText(R.string.shangyiye);
        mTextClose.setTextColor(getResources().getColor(android.R.color.white));
        mTextClose.setOnClickListener(this);
        mTextClose.setVisibility(View.GONE);
        //Close
        int height = getDimensionInt(R.dimen.height_touch);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, height);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // These RelativeLayout rules place the button to the right of the header's iv_back icon,
        // so the header view is expected to be a RelativeLayout holding that view.
        params.addRule(RelativeLayout.RIGHT_OF, R.id.iv_back);
        mTextClose.setLayoutParams(params);
        mHeaderFragment.getHeaderView().addView(mTextClose);
    }

    @Override
    protected void initSet() {
        super.initSet();
        String title = getIntent().getStringExtra("title");
        if (ObjectUtil.isEmpty(title)) {
            title = getString(R.string.xinminzixun);
        }
        // A title equal to this literal removes the header instead of showing it as text.
        if ("不要标题".equals(title)) {
            removeHead();
        } else {
            setTitleMessage(title);
        }

        String url = getIntent().getStringExtra("url");
        if (ObjectUtil.isEmpty(url)) {
            url = getString(R.string.xinmingurl);
        }
        // Settings and clients are applied before loadUrl so the first page already uses them.
        initWebSet();
        mWebView.setWebViewClient(viewClient);
        mWebView.setWebChromeClient(chromeClient);
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        // A failure to load is only logged, and the activity stays open.
        try {
            mWebView.loadUrl(url);
        } catch (Exception e) {
            Loge(TAG, e.toString());
        }
    }

    // 设置WebView：启用JavaScript，不使用缓存
    protected void initWebSet() {
        WebSettings webSet = mWebView.getSettings();
        webSet.setJavaScriptEnabled(true);
        webSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    // 监听下载事件
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The download URL is handed to whatever app handles ACTION_VIEW for it; the WebView
            // itself does not download.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Loge("WebView", Integer.toString(newProgress));
            // At 40 the bar is shown if it was INVISIBLE and set to 40. At 100 it is filled, plays
            // the web_progress animation and is hidden, so the next load shows it again.
            if (newProgress < 100) {
                if (View.INVISIBLE == mProgressBar.getVisibility()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            } else {
                mProgressBar.setProgress(100);
                mProgressBar.startAnimation(AnimationUtils.loadAnimation(WebActivity.this, R.anim.web_progress));
                mProgressBar.setVisibility(View.INVISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    };

    /**
     * 对切换按钮进行显示
     */
    protected void setActionVisibility(boolean isShow) {
        if (isShow) {
            mTextClose.setVisibility(View.VISIBLE);
        } else {
            mTextClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mTextCloseID == v.getId()) {
            // Updating the button right after goBack hides it once the first page is reached.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                setActionVisibility(mWebView.canGoBack());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only when no history is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
