// Stand-in for xUtils 2.x (com.lidroid.xutils), which no registry serves; written from the app's callers.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asynchronous HTTP client: requests run with HttpURLConnection on a background pool (even when
 * the caller is already on a background thread) and the callbacks arrive on the main thread.
 * One instance may be shared between threads.
 */
public class HttpUtils {
    /**
     * An unbounded pool of daemon threads, so every request starts at once, whereas xUtils runs
     * requests on a small fixed-size pool.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-http-" + count.getAndIncrement());
            t.setDaemon(true);
            return t;
        }
    });

    private volatile int connTimeout;
    private volatile int soTimeout;

    /** {@code connTimeout} (ms) is used for both the connect and the read timeout. */
    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
        this.soTimeout = connTimeout;
    }

    public HttpUtils configTimeout(int timeout) {
        this.connTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    /** Sends the request; {@code onSuccess} receives the reply body as a String. */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        if (url == null) {
            throw new IllegalArgumentException("url may not be null");
        }
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack,
                connTimeout, soTimeout);
        return handler.execute(EXECUTOR);
    }

    /** GETs {@code url} into the file {@code target}; {@code onSuccess} receives the File. */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        if (url == null) {
            throw new IllegalArgumentException("url may not be null");
        }
        if (target == null) {
            throw new IllegalArgumentException("target may not be null");
        }
        HttpHandler<File> handler = new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, callback,
                connTimeout, soTimeout);
        handler.setDownloadTarget(target, autoResume, autoRename);
        return handler.execute(EXECUTOR);
    }
}
