/*
 * NetWorkPost whose setSessionInfo does nothing, so requests carry only the caller's map and list,
 * with no session_id or au_name added from stored user data.
 */
package com.meltavel.common.thread;

import android.content.Context;
import android.os.Handler;

public class NetWorkPostFeature extends NetWorkPost {

    public NetWorkPostFeature(Context context, String url, Handler handler, int what) {
        super(context, url, handler, what);
    }

    public NetWorkPostFeature(Context context, String url, Handler handler) {
        super(context, url, handler);
    }

    public NetWorkPostFeature(Context context, String url) {
        super(context, url);
    }

    @Override
    protected void setSessionInfo() {
        return;
    }
}
