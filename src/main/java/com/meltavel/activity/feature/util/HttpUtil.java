/*
 * Lazily creates one AsyncHttpClient and hands the same instance to every caller, so any setting
 * applied to it is shared by all of them.
 */
package com.meltavel.activity.feature.util;

import com.loopj.android.http.AsyncHttpClient;

/**
 * Holds the one loopj AsyncHttpClient the feature-shop screens share for their
 * {@code post(url, RequestParams, AsyncHttpResponseHandler)} requests.
 */
public class HttpUtil {

    private static AsyncHttpClient client;

    private HttpUtil() {
    }

    /**
     * The shared client, created on first use.
     */
    public static synchronized AsyncHttpClient getHttpClient() {
        // Because the method is synchronized, concurrent first calls still create only one client.
        if (client == null) {
            client = new AsyncHttpClient();
        }
        return client;
    }
}
