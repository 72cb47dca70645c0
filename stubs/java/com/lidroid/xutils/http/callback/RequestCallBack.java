// Stand-in for xUtils 2.x (com.lidroid.xutils), which no registry serves; written from the app's callers.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Request listener; every method is called on the main thread. */
public abstract class RequestCallBack<T> {
    /** Minimum interval in ms between two {@link #onLoading} calls. */
    private int rate = 1000;

    public RequestCallBack() {
    }

    public RequestCallBack(int rate) {
        this.rate = rate;
    }

    public final int getRate() {
        return rate;
    }

    public final void setRate(int rate) {
        this.rate = rate;
    }

    public void onStart() {
    }

    public void onCancelled() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
