// Stand-in server for the app's servers (which cannot be had): one in-process HTTP (port 80) and
// HTTPS (port 443) server that computes each reply from the request and an in-memory store.
package com.meltavel.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Entry point (tests call it reflectively): {@link #start()}, {@link #reset()}, {@link #rows(String)},
 * {@link #add(String, String)}.
 * Requests are routed by the path's tail (from the version segment "/vN/" on, else the longest
 * registered suffix) to the handlers in {@link Api}; their fields (query string, url-encoded form,
 * multipart text parts; GBK unless declared otherwise) arrive as one map.
 */
public final class StubServer {
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;

    private StubServer() {
    }

    /** Loads the seed and starts listening on 127.0.0.1:80 and :443; does nothing when running. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        Store.load(seedPath());
        AtomicInteger n = new AtomicInteger();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        try {
            HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", port("stub.http.port", 80)), 64);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port("stub.https.port", 443)), 64);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer srv : new HttpServer[]{h, s}) {
                srv.createContext("/", StubServer::serve);
                srv.setExecutor(executor);
            }
            // the dispatcher threads inherit daemon status from the thread that starts them
            Thread starter = new Thread(() -> {
                h.start();
                s.start();
            }, "stub-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            http = h;
            https = s;
        } catch (Exception e) {
            executor.shutdownNow();
            throw new IllegalStateException("stand-in server cannot start: " + e, e);
        }
    }

    /** Stops listening (for throwaway checks; tests normally leave the server running). */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            executor.shutdownNow();
            http = null;
            https = null;
        }
    }

    /** Forgets every change: reloads the seed. */
    public static synchronized void reset() {
        Store.load(seedPath());
    }

    /** Adds one row (JSON object text) to a table, for a test's own starting state. */
    public static void add(String table, String row) {
        synchronized (Store.LOCK) {
            Store.insert(table, com.alibaba.fastjson.JSON.parseObject(row));
        }
    }

    /** A reply that is a kept file: its bytes go out as they are. */
    static String bytes(byte[] data) {
        return BYTES + java.util.Base64.getEncoder().encodeToString(data);
    }

    private static final String BYTES = "\u0000bytes:";

    /** The rows of one table as JSON array text ("[]" for an unknown table). */
    public static String rows(String table) {
        return Store.rowsJson(table);
    }

    private static String seedPath() {
        return System.getProperty("stub.data", "stubs/server/data.json");
    }

    private static int port(String property, int def) {
        return Integer.parseInt(System.getProperty(property, String.valueOf(def)));
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub.jks"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ------------------------------------------------------------------ one exchange

    private static void serve(HttpExchange ex) throws IOException {
        int code = 200;
        String reply;
        String type = "text/plain; charset=UTF-8";
        try {
            Req req = parse(ex);
            Api.Route route = Api.find(req.path);
            byte[] file = route == null ? Api.file(req.path) : null;
            if (file != null) {
                reply = bytes(file);
            } else if (route == null) {
                code = 404;
                reply = "no such path: " + req.path;
            } else {
                reply = route.handle(req);
                type = req.replyType;
            }
        } catch (Exception e) {
            code = 500;
            reply = "stand-in server error: " + e;
            e.printStackTrace();
        }
        if (Boolean.getBoolean("stub.log")) {
            System.out.println("[stub] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code + " "
                    + (reply.length() > 200 ? reply.substring(0, 200) + "..." : reply));
        }
        boolean file = reply.startsWith(BYTES);
        byte[] bytes = file ? java.util.Base64.getDecoder().decode(reply.substring(BYTES.length())) : reply.getBytes(charset(type, StandardCharsets.UTF_8));
        if (!file && reply.startsWith("<")) {
            type = type.replace("text/plain", "text/html");
        }
        ex.getResponseHeaders().set("Content-Type", file ? "application/octet-stream" : type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The request: method, path, one field map (query + body) and the uploaded files. */
    static final class Req {
        String method;
        String path;
        String query;
        byte[] body;
        com.sun.net.httpserver.Headers headers;
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        /** The reply's content type; its charset encodes the reply (a route may set another). */
        String replyType = "text/plain; charset=UTF-8";

        String f(String name) {
            String v = fields.get(name);
            return v == null ? "" : v.trim();
        }

        String header(String name) {
            String v = headers.getFirst(name);
            return v == null ? "" : v.trim();
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        r.headers = ex.getRequestHeaders();
        r.query = ex.getRequestURI().getRawQuery();
        try (InputStream in = ex.getRequestBody()) {
            r.body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Charset cs = charset(type, Charset.forName("GBK"));
        decodeForm(ex.getRequestURI().getRawQuery(), cs, r.fields);
        String lower = type == null ? "" : type.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(r.body, StandardCharsets.ISO_8859_1), cs, r.fields);
        } else if (lower.startsWith("multipart/form-data")) {
            multipart(r, param(type, "boundary"), cs);
        }
        return r;
    }

    private static void decodeForm(String s, Charset cs, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
        }
    }

    private static String param(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.regionMatches(true, 0, name + "=", 0, name.length() + 1)) {
                return p.substring(name.length() + 1).trim().replace("\"", "");
            }
        }
        return null;
    }

    private static Charset charset(String contentType, Charset def) {
        String cs = param(contentType, "charset");
        try {
            return cs != null && Charset.isSupported(cs) ? Charset.forName(cs) : def;
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    /** Splits a multipart body into text fields (decoded per part) and files. */
    private static void multipart(Req r, String boundary, Charset def) {
        if (boundary == null) {
            return;
        }
        byte[] b = r.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') {
                break; // closing delimiter
            }
            start = indexOf(b, "\r\n".getBytes(StandardCharsets.ISO_8859_1), start) + 2;
            int next = indexOf(b, delim, start);
            if (next < 0 || start < 2) {
                break;
            }
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(b, start, headEnd - start, StandardCharsets.ISO_8859_1);
            int contentStart = headEnd + 4;
            int contentEnd = Math.max(contentStart, next - 2); // CRLF before the delimiter
            String name = null;
            String fileName = null;
            Charset cs = def;
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    String raw = new String(line.getBytes(StandardCharsets.ISO_8859_1), def);
                    name = param(raw, "name");
                    fileName = param(raw, "filename");
                } else if (lower.startsWith("content-type:")) {
                    cs = charset(line.substring(13), def);
                }
            }
            if (name != null) {
                byte[] content = java.util.Arrays.copyOfRange(b, contentStart, contentEnd);
                if (fileName != null) {
                    String key = name;
                    for (int i = 1; r.files.containsKey(key); i++) {
                        key = name + i;
                    }
                    r.files.put(key, content);
                } else {
                    r.fields.put(name, new String(content, cs));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
