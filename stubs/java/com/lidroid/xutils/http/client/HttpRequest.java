// Stand-in for xUtils 2.x (com.lidroid.xutils), which no registry serves; written from the app's callers.
package com.lidroid.xutils.http.client;

/** Holder of the request method enum. */
public class HttpRequest {
    /**
     * Only GET and POST exist in this stub, unlike xUtils, whose HttpMethod also has PUT, DELETE,
     * HEAD and others.
     */
    public enum HttpMethod {
        GET, POST
    }
}
