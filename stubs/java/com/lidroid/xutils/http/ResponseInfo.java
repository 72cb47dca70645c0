// Stand-in for xUtils 2.x (com.lidroid.xutils), which no registry serves; written from the app's callers.
package com.lidroid.xutils.http;

/** Result of a request: the decoded body (or downloaded file) and the HTTP status code. */
public class ResponseInfo<T> {
    public T result;
    public int statusCode;
    public String contentType;
    public long contentLength;

    public ResponseInfo() {
    }

    public ResponseInfo(T result, int statusCode, String contentType, long contentLength) {
        this.result = result;
        this.statusCode = statusCode;
        this.contentType = contentType;
        this.contentLength = contentLength;
    }
}
