// Stand-in for xUtils 2.x (com.lidroid.xutils), which no registry serves; written from the app's callers.
package com.lidroid.xutils.http;

/** Result of a request: the decoded body (or downloaded file). */
public class ResponseInfo<T> {
    public final T result;

    /**
     * Only the body or file is carried in this stub, unlike xUtils, whose ResponseInfo also gives
     * the status code and headers of the reply.
     */
    public ResponseInfo(T result) {
        this.result = result;
    }
}
