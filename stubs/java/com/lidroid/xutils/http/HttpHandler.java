// Stand-in for xUtils 2.x (com.lidroid.xutils), which no registry serves; written from the app's callers.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * One running request (created by {@link com.lidroid.xutils.HttpUtils}). The request runs on
 * a background executor with HttpURLConnection; callbacks are posted to the main thread.
 * {@link #cancel()} disconnects and stops every later callback.
 */
public class HttpHandler<T> {

    /** Minimum interval in ms between two onLoading calls. */
    private static final int LOADING_RATE = 1000;

    private static volatile Handler sMainHandler;

    private static Handler mainHandler() {
        if (sMainHandler == null) {
            synchronized (HttpHandler.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private final int connTimeout;
    private final int soTimeout;

    private String downloadTarget;
    private boolean autoResume;
    private boolean autoRename;

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params,
                       RequestCallBack<T> callBack, int connTimeout, int soTimeout) {
        this.method = method == null ? HttpRequest.HttpMethod.GET : method;
        this.url = url;
        this.params = params;
        this.callBack = callBack;
        this.connTimeout = connTimeout;
        this.soTimeout = soTimeout;
    }

    /** Makes this a download: the body is written to {@code target} and the result is that File. */
    public void setDownloadTarget(String target, boolean autoResume, boolean autoRename) {
        this.downloadTarget = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
    }

    /** Starts the request on {@code executor}; the start callback is posted first. */
    public HttpHandler<T> execute(Executor executor) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && callBack != null) {
                    callBack.onStart();
                }
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform();
            }
        });
        return this;
    }

    /** Stops the request; no callback is delivered afterwards. */
    public void cancel() {
        if (cancelled) {
            return;
        }
        // Cancelling here only raises the flag that mutes later callbacks, unlike xUtils, which
        // also calls the callback's onCancelled.
        cancelled = true;
        final HttpURLConnection conn = connection;
        if (conn != null) {
            // disconnect may touch the socket: keep it off the caller's (maybe main) thread
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    conn.disconnect();
                }
            }, "xutils-http-cancel");
            t.setDaemon(true);
            t.start();
        }
    }

    // ------------------------------------------------------------------ delivery

    private static void postToMain(Runnable r) {
        mainHandler().post(r);
    }

    private long lastLoadingTime;

    private void postLoading(final long total, final long current, final boolean uploading, boolean force) {
        if (callBack == null || cancelled) {
            return;
        }
        long now = System.currentTimeMillis();
        if (!force && now - lastLoadingTime < LOADING_RATE) {
            return;
        }
        lastLoadingTime = now;
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onLoading(total, current, uploading);
                }
            }
        });
    }

    private void postSuccess(final ResponseInfo<T> info) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && callBack != null) {
                    callBack.onSuccess(info);
                }
            }
        });
    }

    private void postFailure(final HttpException error, final String msg) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && callBack != null) {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }

    // ------------------------------------------------------------------ work

    private String requestCharset() {
        return params != null ? params.getCharset() : "UTF-8";
    }

    private void perform() {
        if (cancelled) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = open();
            if (conn == null) {
                return;
            }
            if (downloadTarget != null) {
                download(conn);
            } else {
                readText(conn);
            }
        } catch (IOException e) {
            // A failed I/O attempt is reported at once in this stub, unlike xUtils, which first
            // retries the request through its retry handler and only then calls onFailure.
            if (!cancelled) {
                String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                postFailure(new HttpException(msg, e), msg);
            }
        } catch (RuntimeException e) {
            if (!cancelled) {
                String msg = e.toString();
                postFailure(new HttpException(msg, e), msg);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            connection = null;
        }
    }

    private String buildUrl() throws IOException {
        if (params == null || params.getQueryStringParams().isEmpty()) {
            return url;
        }
        String charset = requestCharset();
        StringBuilder sb = new StringBuilder(url);
        int hash = url.indexOf('#');
        String fragment = "";
        if (hash >= 0) {
            fragment = sb.substring(hash);
            sb.setLength(hash);
        }
        char sep = sb.indexOf("?") >= 0 ? '&' : '?';
        if (sep == '&' && (sb.charAt(sb.length() - 1) == '&' || sb.charAt(sb.length() - 1) == '?')) {
            sep = 0;
        }
        for (Map.Entry<String, String> p : params.getQueryStringParams()) {
            if (sep != 0) {
                sb.append(sep);
            }
            sep = '&';
            sb.append(URLEncoder.encode(p.getKey(), charset));
            sb.append('=');
            sb.append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), charset));
        }
        return sb.append(fragment).toString();
    }

    /** Opens the connection, sends headers and (for POST) the body. Returns null when cancelled. */
    private HttpURLConnection open() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(buildUrl()).openConnection();
        connection = conn;
        if (cancelled) {
            conn.disconnect();
            return null;
        }
        conn.setConnectTimeout(connTimeout);
        conn.setReadTimeout(soTimeout);
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(true);
        conn.setRequestMethod(method.name());
        if (downloadTarget != null && autoResume) {
            File file = new File(downloadTarget);
            if (file.isFile() && file.length() > 0) {
                conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
            }
        }
        if (method == HttpRequest.HttpMethod.POST) {
            if (!writeBody(conn)) {
                conn.disconnect();
                return null;
            }
        }
        return conn;
    }

    /** Writes the POST body; returns false when cancelled while uploading. */
    private boolean writeBody(HttpURLConnection conn) throws IOException {
        final String charset = requestCharset();
        MultipartEntity entity = params != null ? params.getBodyEntity() : null;
        if (entity == null && params != null && !params.getFileParams().isEmpty()) {
            entity = new MultipartEntity();
            for (Map.Entry<String, String> p : params.getBodyParams()) {
                entity.addPart(p.getKey(), p.getValue());
            }
            for (Map.Entry<String, File> p : params.getFileParams()) {
                entity.addPart(p.getKey(), p.getValue());
            }
        }
        conn.setDoOutput(true);
        if (entity != null) {
            long length = entity.getContentLength(charset);
            conn.setRequestProperty("Content-Type", entity.getContentType());
            conn.setFixedLengthStreamingMode(length);
            OutputStream out = conn.getOutputStream();
            try {
                return entity.writeTo(out, charset, new MultipartEntity.ProgressListener() {
                    @Override
                    public boolean onProgress(long total, long current) {
                        postLoading(total, current, true, current >= total);
                        return !cancelled;
                    }
                });
            } finally {
                out.close();
            }
        }
        byte[] body = new byte[0];
        List<Map.Entry<String, String>> form = params != null ? params.getBodyParams() : null;
        if (form != null && !form.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> p : form) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getKey(), charset)).append('=');
                sb.append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), charset));
            }
            body = sb.toString().getBytes("US-ASCII");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=" + charset);
        }
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
        return !cancelled;
    }

    private static long contentLength(HttpURLConnection conn) {
        String value = conn.getHeaderField("Content-Length");
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return -1;
    }

    /** Returns true when the status is a failure (already reported). */
    private boolean failOnStatus(HttpURLConnection conn, int code) throws IOException {
        if (code < 300) {
            return false;
        }
        String msg = conn.getResponseMessage();
        if (msg == null || msg.length() == 0) {
            msg = "HTTP " + code;
        }
        postFailure(new HttpException(code, msg), msg);
        return true;
    }

    /** Copies the body to {@code out}; returns false when cancelled. */
    private boolean copy(InputStream in, OutputStream out, long total, long start) throws IOException {
        byte[] buffer = new byte[8192];
        long current = start;
        int n;
        while ((n = in.read(buffer)) != -1) {
            if (cancelled) {
                return false;
            }
            out.write(buffer, 0, n);
            current += n;
            postLoading(total, current, false, false);
        }
        postLoading(total, current, false, true);
        return !cancelled;
    }

    private static String declaredCharset(String contentType) {
        if (contentType == null) {
            return null;
        }
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                String cs = p.substring(8).trim().replace("\"", "");
                try {
                    if (Charset.isSupported(cs)) {
                        return cs;
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void readText(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (failOnStatus(conn, code)) {
            return;
        }
        long total = contentLength(conn);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream in = conn.getInputStream();
        try {
            if (!copy(in, buffer, total, 0)) {
                return;
            }
        } finally {
            in.close();
        }
        String charset = declaredCharset(conn.getContentType());
        if (charset == null) {
            charset = requestCharset();
        }
        String text = new String(buffer.toByteArray(), charset);
        postSuccess(new ResponseInfo<T>((T) text));
    }

    @SuppressWarnings("unchecked")
    private void download(HttpURLConnection conn) throws IOException {
        File file = new File(downloadTarget);
        long existing = autoResume && file.isFile() ? file.length() : 0;
        int code = conn.getResponseCode();
        // A 416 reply on a partly downloaded file counts as success in this stub, unlike xUtils,
        // which reports it through onFailure with code 416.
        if (code == 416 && existing > 0) {
            // the requested range starts at the end: the file is already complete
            postSuccess(new ResponseInfo<T>((T) file));
            return;
        }
        if (failOnStatus(conn, code)) {
            return;
        }
        boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
        long start = append ? existing : 0;
        long length = contentLength(conn);
        long total = length < 0 ? -1 : length + start;
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            throw new IOException("cannot create directory " + parent);
        }
        InputStream in = conn.getInputStream();
        try {
            OutputStream out = new FileOutputStream(file, append);
            try {
                if (!copy(in, out, total, start)) {
                    return;
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (autoRename) {
            String name = fileNameFromDisposition(conn.getHeaderField("Content-Disposition"));
            if (name != null && !name.equals(file.getName())) {
                File renamed = new File(file.getAbsoluteFile().getParentFile(), name);
                if (!renamed.exists() && file.renameTo(renamed)) {
                    file = renamed;
                }
            }
        }
        postSuccess(new ResponseInfo<T>((T) file));
    }

    private static String fileNameFromDisposition(String disposition) {
        if (disposition == null) {
            return null;
        }
        for (String piece : disposition.split(";")) {
            String p = piece.trim();
            if (p.regionMatches(true, 0, "filename=", 0, 9)) {
                String name = p.substring(9).trim().replace("\"", "");
                int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
                name = name.substring(slash + 1);
                return name.length() == 0 ? null : name;
            }
        }
        return null;
    }
}
