/*
 * Runnable that starts an xUtils file download from a URL into a local path and keeps the returned
 * HttpHandler for cancel(). Progress and completion go only to the RequestCallBack, which must be
 * set before run(); cancel() acts on whatever handler run() stored, which is null until run() has
 * executed.
 */
package com.meltavel.common.thread;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.NetworkUtil;

import java.io.File;

public class NetWorkDownload implements Runnable {
    private String mDownPath;
    private String mSavePath;
    private Context mContext;
    private RequestCallBack<File> mRequestCallBack;
    private HttpHandler<File> mHttpHandler;

    public NetWorkDownload(Context context, String downPath, String savePath) {
        this.mContext = context;
        this.mDownPath = downPath;
        this.mSavePath = savePath;
    }

    public NetWorkDownload setRequestCallBack(RequestCallBack<File> requestCallBack) {
        this.mRequestCallBack = requestCallBack;
        return this;
    }

    @Override
    public void run() {
        HttpUtils http = NetworkUtil.getInstence(mContext);
        // The two false flags turn off xUtils' auto-resume and auto-rename for this download.
        mHttpHandler = http.download(mDownPath, mSavePath, false, false, mRequestCallBack);
    }

    public void cancel() {
        CloseUtil.cancel(mHttpHandler);
    }
}
