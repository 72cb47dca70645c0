// Stand-in for android-json-rpc (org.alexd.jsonrpc), which no registry serves. A small working
// JSON-RPC client over java.net.HttpURLConnection and org.json, with the members the app calls.
package org.alexd.jsonrpc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * JSON-RPC client posting {"jsonrpc":"2.0","method":..,"params":[..],"id":n} to one URL and
 * returning the reply's "result". Blocking: call it off the UI thread.
 */
public class JSONRPCClient {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final String uri;
    /**
     * Both timeouts are fixed here, while the library's client has setters for them.
     */
    private static final int CONNECTION_TIMEOUT = 15000;
    private static final int SO_TIMEOUT = 15000;

    private JSONRPCClient(String uri) {
        this.uri = uri;
    }

    /** A client for the service at uri; VERSION_2 is the only protocol version. */
    public static JSONRPCClient create(String uri, JSONRPCParams.Versions version) {
        // The version argument is ignored, so every request carries "jsonrpc":"2.0".
        return new JSONRPCClient(uri);
    }

    /**
     * Calls method with positional params and returns the result as a JSON object (a result
     * sent as a JSON text string is parsed too).
     */
    public JSONObject callJSONObject(String method, Object... params) throws JSONRPCException {
        Object result = call(method, params);
        if (result instanceof JSONObject) {
            return (JSONObject) result;
        }
        if (result instanceof String) {
            try {
                return new JSONObject((String) result);
            } catch (JSONException e) {
                throw new JSONRPCException("Result is not a JSON object: " + result, e);
            }
        }
        throw new JSONRPCException("Result is not a JSON object: " + result);
    }

    private Object call(String method, Object[] params) throws JSONRPCException {
        JSONObject request = new JSONObject();
        try {
            request.put("jsonrpc", "2.0");
            request.put("method", method);
            JSONArray array = new JSONArray();
            if (params != null) {
                for (Object param : params) {
                    array.put(param == null ? JSONObject.NULL : param);
                }
            }
            request.put("params", array);
            request.put("id", NEXT_ID.getAndIncrement());
        } catch (JSONException e) {
            throw new JSONRPCException("Invalid JSON request", e);
        }

        String body = post(request.toString());
        JSONObject response;
        try {
            Object parsed = new JSONTokener(body).nextValue();
            if (!(parsed instanceof JSONObject)) {
                throw new JSONRPCException("Invalid JSON response: " + body);
            }
            response = (JSONObject) parsed;
        } catch (JSONException e) {
            throw new JSONRPCException("Invalid JSON response: " + body, e);
        }
        Object error = response.opt("error");
        if (error != null && error != JSONObject.NULL) {
            if (error instanceof JSONObject && ((JSONObject) error).has("message")) {
                throw new JSONRPCException(((JSONObject) error).optString("message") + " " + error);
            }
            throw new JSONRPCException(error.toString());
        }
        if (!response.has("result")) {
            throw new JSONRPCException("No result in response: " + body);
        }
        return response.opt("result");
    }

    private String post(String json) throws JSONRPCException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setReadTimeout(SO_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            byte[] bytes = json.getBytes("UTF-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = in == null ? "" : readAll(in);
            if (code >= 400 && !body.trim().startsWith("{")) {
                throw new JSONRPCException("HTTP error " + code);
            }
            return body;
        } catch (IOException e) {
            throw new JSONRPCException("IO error: " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
