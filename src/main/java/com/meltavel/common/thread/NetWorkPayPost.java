/*
 * NetWorkPost variant that targets a different fixed base path and sends its map and list as
 * ordinary GBK-encoded parameters rather than a multipart body. The delay, session fields and the
 * parent's inner callback all still apply.
 */
package com.meltavel.common.thread;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.meltavel.util.DebugUtil;
import com.meltavel.util.NetworkUtil;

public class NetWorkPayPost extends NetWorkPost {
    private static final String TAG = NetWorkPayPost.class.getSimpleName();

    public NetWorkPayPost(Context context, String url) {
        super(context, url);
        // Set after super(...), so it replaces the null default; the request URL is this path plus
        // the url argument.
        setHttpPath("https://www.property-service.example/wyweb/wyfeemp/wyfeemp/commumication/billmsg");
    }

    public NetWorkPayPost(Context context, String url, Handler handler) {
        super(context, url, handler);
        setHttpPath("https://www.property-service.example/wyweb/wyfeemp/wyfeemp/commumication/billmsg");
    }

    public NetWorkPayPost(Context context, String url, Handler handler, int what) {
        super(context, url, handler, what);
        setHttpPath("https://www.property-service.example/wyweb/wyfeemp/wyfeemp/commumication/billmsg");
    }

    @Override
    public void run() {
        try {
            sleep();
            setSessionInfo();
            HttpUtils http = NetworkUtil.getInstence(mContext);
            RequestParams params = new RequestParams("GBK");
            NetworkUtil.put(params, mMap);
            NetworkUtil.put(params, mList);
            // Only reached if setHttpPath(null) is called after construction, which falls back to
            // the shared default path.
            if (mHttpPath == null) {
                mHttpPath = "https://www.property-service.example/wyweb/appyzbx/v3";
            }
            if (mHttpMethod == null) {
                mHttpMethod = HttpRequest.HttpMethod.POST;
            }
            mHttpHandler = http.send(mHttpMethod, mHttpPath + mUrl, params, new NetWorkPost.NetWorkCallBack());
        } catch (Exception e) {
            DebugUtil.Loge(TAG, e.toString());
            sendHandler(e.toString());
        }
    }
}
