/*
 * Runnable that builds and sends one xUtils HTTP request and delivers the response text to a
 * Handler as a Message. Callers chain setters for form fields, file paths, delay, path, method and
 * arg1, then run it on a worker thread. run() waits if asked, adds session fields from stored user
 * data, packs everything into a GBK multipart body and sends it. Success, failure and exceptions
 * all end in sendHandler, so obj is either the server's body or an error string.
 */
package com.meltavel.common.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.meltavel.data.Attachments;
import com.meltavel.data.ImageZoom;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DebugUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.NetworkUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetWorkPost implements Runnable {
    private static final String TAG = NetWorkPost.class.getSimpleName();

    /**
     * Delay in milliseconds before sending; 0 or less means no wait.
     */
    private long mSleep = 0;
    /**
     * Receives every result; when null, results are dropped.
     */
    private Handler mHandler;
    private int mWhat;
    private int mArg1;

    /**
     * Assigned by run(), so cancel() has nothing to act on before run() has executed.
     */
    protected HttpHandler<String> mHttpHandler;
    protected Context mContext;
    protected String mUrl;
    protected HttpRequest.HttpMethod mHttpMethod;
    /**
     * Form fields; setSessionInfo creates the map when it is null so session fields can be added.
     */
    protected Map<String, String> mMap;
    /**
     * Strings added to the request body by NetworkUtil.put; the attachment and image setters fill
     * it with file paths.
     */
    protected List<String> mList;
    /**
     * Base URL that mUrl is appended to; null selects the default path in run().
     */
    protected String mHttpPath;

    public NetWorkPost(Context context, String url, Handler handler, int what) {
        this.mContext = context;
        this.mUrl = url;
        this.mHandler = handler;
        this.mWhat = what;
    }

    public NetWorkPost(Context context, String url, Handler handler) {
        // what defaults to 0 when not given.
        this(context, url, handler, 0);
    }

    public NetWorkPost(Context context, String url) {
        this(context, url, null);
    }

    // setter
    public NetWorkPost setMapOfData(Map<String, String> map) {
        this.mMap = map;
        return this;
    }

    public NetWorkPost setListOfString(List<String> list) {
        this.mList = list;
        return this;
    }

    /**
     * Replaces any earlier list with the attachments' file paths, so this, setListOfString and
     * setListOfHandleImage overwrite one another.
     */
    public NetWorkPost setListOfAttachments(List<Attachments> list) {
        List<String> temp = new ArrayList<String>();
        for (Attachments att : list) {
            temp.add(att.getFile_path());
        }
        this.mList = temp;
        return this;
    }

    public NetWorkPost setListOfHandleImage(List<ImageZoom> list) {
        List<String> temp = new ArrayList<String>();
        for (ImageZoom handle : list) {
            temp.add(handle.getFile_path());
        }
        this.mList = temp;
        return this;
    }

    public NetWorkPost setSleep(long sleep) {
        this.mSleep = sleep;
        return this;
    }

    public NetWorkPost setHttpPath(String http) {
        this.mHttpPath = http;
        return this;
    }

    public NetWorkPost setArgOne(int arg1) {
        this.mArg1 = arg1;
        return this;
    }

    public NetWorkPost setHttpMethod(HttpRequest.HttpMethod httpMethod) {
        this.mHttpMethod = httpMethod;
        return this;
    }

    /**
     * 获取url响应
     */
    @Override
    public void run() {
        try {
            sleep();
            setSessionInfo();
            HttpUtils http = NetworkUtil.getInstence(mContext);
            RequestParams params = new RequestParams("GBK");
            MultipartEntity entity = new MultipartEntity();
            // Map fields and list entries share one multipart entity that becomes the request
            // body.
            NetworkUtil.put(entity, mMap);
            NetworkUtil.put(entity, mList);
            params.setBodyEntity(entity);
            // The default path and POST are written back to the fields, so a second run() reuses
            // them.
            if (mHttpPath == null) {
                mHttpPath = "https://www.property-service.example/wyweb/appyzbx/v3";
            }
            if (mHttpMethod == null) {
                mHttpMethod = HttpRequest.HttpMethod.POST;
            }
            mHttpHandler = http.send(mHttpMethod, mHttpPath + mUrl, params, new NetWorkCallBack());
            // Prints the full request URL to standard output after the send has been started.
            System.out.println(mHttpPath + mUrl);
        } catch (Exception e) {
            DebugUtil.Loge(TAG, e.toString());
            sendHandler(e.toString());
        }
    }

    public void cancel() {
        CloseUtil.cancel(mHttpHandler);
    }

    /**
     * 处理服务器返回数据
     *
     * @param json json字符串
     */
    protected void sendHandler(String json) {
        // Every message carries the what from construction and the arg1 from setArgOne.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = mWhat;
            msg.obj = json;
            msg.arg1 = mArg1;
            mHandler.sendMessage(msg);
        }
    }

    protected void sleep() {
        try {
            // An interrupted or failed sleep is only logged, and the request is still sent.
            if (mSleep > 0)
                Thread.sleep(mSleep);
        } catch (Exception e) {
            DebugUtil.Loge(TAG, e.toString());
        }
    }

    protected void setSessionInfo() {
        if (mMap == null) {
            mMap = new HashMap<String, String>();
        }
        // A stored non-empty session_id overwrites any session_id the caller put in the map.
        String session_id = SharedUtil.getUser(mContext, "session_id");
        if (!ObjectUtil.isEmpty(session_id)) {
            mMap.put("session_id", session_id);
        }
        // au_name is filled from stored user data only when the caller supplied no non-empty
        // value.
        if (ObjectUtil.isEmpty(mMap.get("au_name"))) {
            String au_name = SharedUtil.getUser(mContext, "au_name");
            if (!ObjectUtil.isEmpty(au_name)) {
                mMap.put("au_name", au_name);
            }
        }
    }

    /**
     * Inner class so results go through this request's sendHandler, which NetWorkPayPost also
     * reuses.
     */
    protected class NetWorkCallBack extends RequestCallBack<String> {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            sendHandler(responseInfo.result);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Log.e("onFailure-HttpException", error.toString());
            Log.e("onFailure-msg", msg);
            // The exception detail is only logged; the handler gets a fixed message built by
            // ErrorUtil.
            sendHandler(ErrorUtil.getMessage("您的网络不好，请稍后重试！"));
        }
    }

}
