/*
 * xUtils string callback that turns one HTTP result into one Message for a Handler: the response
 * body on success, or an ErrorUtil-built error string on failure. The what and arg1 values come
 * from the chainable setters, which must be called before the request completes, and a null
 * handler means the result is discarded.
 */
package com.meltavel.common.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.meltavel.util.ErrorUtil;

public class NetWorkCallBack extends RequestCallBack<String> {
    private Handler mHandler;
    private int mWhat;
    private int mArg1;

    public NetWorkCallBack(Handler handler) {
        this.mHandler = handler;
    }

    public NetWorkCallBack setWhat(int what) {
        this.mWhat = what;
        return this;
    }

    public NetWorkCallBack setArg1(int arg1) {
        this.mArg1 = arg1;
        return this;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // Logs the raw response body at error level before forwarding it.
        Log.e("=========result=", responseInfo.result);
        sendHandler(responseInfo.result);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        sendHandler(ErrorUtil.getMessage("您的网络不好，请稍后重试！"));
    }

    private void sendHandler(String json) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = mWhat;
            msg.obj = json;
            msg.arg1 = mArg1;
            mHandler.sendMessage(msg);
        }
    }
}
