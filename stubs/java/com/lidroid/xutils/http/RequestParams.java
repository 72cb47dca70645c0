// Stand-in for xUtils 2.x (com.lidroid.xutils), which no registry serves; written from the app's callers.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Parameters of one request: URL query parameters, form body parameters / files, or a ready
 * multipart body, plus the charset used to encode them (and to decode the reply text).
 */
public class RequestParams {
    /**
     * No request headers are kept in this stub, unlike xUtils, whose RequestParams also takes
     * extra headers through addHeader.
     */
    private final String charset;
    private final List<Map.Entry<String, String>> queryParams = new ArrayList<Map.Entry<String, String>>();
    private final List<Map.Entry<String, String>> bodyParams = new ArrayList<Map.Entry<String, String>>();
    private final List<Map.Entry<String, File>> fileParams = new ArrayList<Map.Entry<String, File>>();
    private MultipartEntity bodyEntity;

    public RequestParams(String charset) {
        this.charset = (charset == null || charset.length() == 0) ? "UTF-8" : charset;
    }

    public String getCharset() {
        return charset;
    }

    /** Adds a URL query parameter; the same name may be added several times. */
    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new AbstractMap.SimpleEntry<String, String>(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleEntry<String, String>(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new AbstractMap.SimpleEntry<String, File>(name, file));
    }

    /** Sets a multipart body; body parameters added with addBodyParameter are then not sent. */
    public void setBodyEntity(MultipartEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public MultipartEntity getBodyEntity() {
        return bodyEntity;
    }

    public List<Map.Entry<String, String>> getQueryStringParams() {
        return Collections.unmodifiableList(queryParams);
    }

    public List<Map.Entry<String, String>> getBodyParams() {
        return Collections.unmodifiableList(bodyParams);
    }

    public List<Map.Entry<String, File>> getFileParams() {
        return Collections.unmodifiableList(fileParams);
    }
}
