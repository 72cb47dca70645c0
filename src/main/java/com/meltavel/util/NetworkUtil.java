/*
 * Builds xUtils requests. getInstence lazily creates one shared HttpUtils that uses a single
 * timeout value. The put overloads copy text maps and local files into either a MultipartEntity or
 * a RequestParams body. Every file goes through getFile, which drops empty paths and paths that
 * are not an existing regular file, so callers can pass mixed lists without filtering them first.
 * All files share the part name FILE_PART_NAME and are added in list order. A null container or
 * null input makes each put do nothing.
 */
package com.meltavel.util;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.meltavel.base.Config;
import com.meltavel.data.Attachments;
import com.meltavel.data.ImageZoom;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * xUtils 请求工具：共用的 HttpUtils 和请求参数的填充。
 * 文件都以表单名 "file" 上传（同名多个 part）。
 */
public class NetworkUtil {

    /** 上传文件的表单名 */
    public static final String FILE_PART_NAME = "file";

    /**
     * volatile so the double-checked lock in getInstence publishes a fully configured instance;
     * the field is assigned only after the three timeout calls have run.
     */
    private static volatile HttpUtils sHttpUtils;

    /**
     * 全应用共用一个 HttpUtils（可跨线程使用），连接 / 读取超时为 Config.DEFAULT_SOCKET_TIMEOUT
     */
    public static HttpUtils getInstence(Context context) {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from building two instances.
        if (sHttpUtils == null) {
            synchronized (NetworkUtil.class) {
                if (sHttpUtils == null) {
                    // The same Config.DEFAULT_SOCKET_TIMEOUT value is passed to the constructor
                    // and to both config calls, so all three settings match.
                    HttpUtils http = new HttpUtils(Config.DEFAULT_SOCKET_TIMEOUT);
                    http.configTimeout(Config.DEFAULT_SOCKET_TIMEOUT);
                    http.configSoTimeout(Config.DEFAULT_SOCKET_TIMEOUT);
                    sHttpUtils = http;
                }
            }
        }
        return sHttpUtils;
    }

    /**
     * 文本参数 -> multipart 文本 part（编码由 RequestParams 的字符集决定，项目里都是 GBK）；
     * 键或值为 null 的跳过
     */
    public static void put(MultipartEntity entity, Map<String, String> map) {
        if (entity == null || map == null) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // An entry with a null key or value is dropped rather than sent as an empty part.
            if (entry.getKey() != null && entry.getValue() != null) {
                entity.addPart(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 本地文件路径 -> multipart 文件 part；不存在的文件（如服务器上的旧附件路径）跳过
     */
    public static void put(MultipartEntity entity, List<String> filePaths) {
        if (entity == null || filePaths == null) {
            return;
        }
        for (String path : filePaths) {
            File file = getFile(path);
            if (file != null) {
                entity.addPart(FILE_PART_NAME, file);
            }
        }
    }

    /**
     * 文本参数 -> 普通表单参数；键或值为 null 的跳过
     */
    public static void put(RequestParams params, Map<String, String> map) {
        if (params == null || map == null) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 本地文件路径 -> 表单文件参数；不存在的文件跳过
     */
    public static void put(RequestParams params, List<String> filePaths) {
        if (params == null || filePaths == null) {
            return;
        }
        for (String path : filePaths) {
            File file = getFile(path);
            if (file != null) {
                params.addBodyParameter(FILE_PART_NAME, file);
            }
        }
    }

    /**
     * 附件列表里的本地图片（getFile_path）-> 文件 part
     */
    public static void putAttList(MultipartEntity entity, List<Attachments> list) {
        if (entity == null || list == null) {
            return;
        }
        for (Attachments att : list) {
            // A null element counts as a missing file and is skipped, so one bad item does not
            // stop the rest of the list.
            File file = att == null ? null : getFile(att.getFile_path());
            if (file != null) {
                entity.addPart(FILE_PART_NAME, file);
            }
        }
    }

    /**
     * 压缩过的图片（ImageZoom.getFile_path）-> 文件 part
     */
    public static void putHandleImageList(MultipartEntity entity, List<ImageZoom> list) {
        if (entity == null || list == null) {
            return;
        }
        for (ImageZoom zoom : list) {
            File file = zoom == null ? null : getFile(zoom.getFile_path());
            if (file != null) {
                entity.addPart(FILE_PART_NAME, file);
            }
        }
    }

    /**
     * 路径（可带 "file://" 前缀）-> 存在的普通文件，否则 null
     */
    private static File getFile(String path) {
        if (ObjectUtil.isEmpty(path)) {
            return null;
        }
        // A path that begins with Config.FILE loses exactly that prefix, and the rest is used as a
        // plain file-system path; a path without the prefix is used unchanged.
        if (path.startsWith(Config.FILE)) {
            path = path.substring(Config.FILE.length());
        }
        File file = new File(path);
        // isFile is false both for directories and for paths that do not exist, so neither becomes
        // an upload part.
        return file.isFile() ? file : null;
    }
}
