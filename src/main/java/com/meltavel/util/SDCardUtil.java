/*
 * Builds paths under a fixed folder on external storage, turns picker Uris into file paths, and
 * writes crash logs. Every directory helper returns a path ending in "/" so callers can append a
 * file name. Only getFilePath(Context) and saveCatchInfo2File create directories, through
 * createFileOfPath. getImageAbsolutePath tries document Uris first, then plain content and file
 * Uris, and reads the _data column through getDataColumn, which always closes its cursor.
 */
package com.meltavel.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 外部存储路径工具。应用文件放在 外部存储/meltavel/ 下，返回的目录都以 "/" 结尾。
 */
public class SDCardUtil {

    private static final String TAG = SDCardUtil.class.getSimpleName();

    /** 应用在外部存储上的根目录名 */
    private static final String ROOT_DIR = "meltavel";

    /**
     * 应用根目录：外部存储/meltavel/
     */
    public static String getFilePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ROOT_DIR + "/";
    }

    /**
     * 下载目录（升级包等）：根目录/包名/download/，不存在则创建
     */
    public static String getFilePath(Context context) {
        String path = getFilePath() + context.getPackageName() + "/download/";
        createFileOfPath(path);
        return path;
    }

    /**
     * 当前用户的图片目录：根目录/用户名/（未登录时用 "guest"）
     */
    public static String getFilePathOfAuName(Context context) {
        // The user name comes from SharedUtil and is used as a folder name as it is; an empty or
        // "null" name maps to the shared "guest" folder.
        String auName = SharedUtil.getUser(context, "au_name");
        if (ObjectUtil.isEmpty(auName)) {
            auName = "guest";
        }
        return getFilePath() + auName + "/";
    }

    /**
     * 目录不存在就创建，返回目录是否可用
     */
    public static boolean createFileOfPath(String path) {
        if (ObjectUtil.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // isDirectory is tested first because mkdirs returns false for a folder that already
        // exists. If a regular file sits at the path, both tests fail and the result is false.
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * 按当前时间生成的照片文件名，如 "20160305123000.jpg"（与 OnClickImageChoose 一致）
     */
    public static String getFileNameDataJPG() {
        // The name is only as unique as the date and time text, so two calls that get the same
        // text produce the same name.
        return DateUtil.getSysDate() + DateUtil.getSysTime() + ".jpg";
    }

    /**
     * 相册 / 文档选择返回的 Uri -> 文件绝对路径，解析不了返回 null
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            // Document Uris need API 19. On older devices, or for Uris that are not document Uris,
            // the code falls through to the scheme checks below.
            if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
                String authority = uri.getAuthority();
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.externalstorage.documents".equals(authority)) {
                    // Example: the id "primary:DCIM/a.jpg" maps to the external storage root +
                    // "/DCIM/a.jpg". Ids for other volumes fall through to the null return.
                    String[] split = docId.split(":");
                    if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(authority)) {
                    // An id that starts with "raw:" already carries the path after that
                    // 4-character prefix. Any other id must be numeric, because Long.valueOf
                    // throws on other text and the outer catch then returns null.
                    if (docId.startsWith("raw:")) {
                        return docId.substring(4);
                    }
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return getDataColumn(context, contentUri, null, null);
                } else if ("com.android.providers.media.documents".equals(authority)) {
                    // Example: "image:42" selects the images table and queries _id = "42". An
                    // unknown media type or an id with no colon returns null.
                    String[] split = docId.split(":");
                    Uri contentUri = null;
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    if (contentUri != null && split.length > 1) {
                        return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
                                new String[] { split[1] });
                    }
                }
                return null;
            }
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                // Google 相册的 Uri 里带着原始地址
                if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                    // For this authority, the last path segment is returned as the path without
                    // any query.
                    return uri.getLastPathSegment();
                }
                return getDataColumn(context, uri, null, null);
            }
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        } catch (Exception e) {
            DebugUtil.Loge(TAG, e.toString());
        }
        return null;
    }

    /**
     * 把异常堆栈写到 dirPath 下的 crash-时间.log
     */
    public static void saveCatchInfo2File(Throwable ex, String dirPath) {
        if (ex == null || !createFileOfPath(dirPath)) {
            return;
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        printWriter.println("time=" + time);
        printWriter.println("brand=" + Build.BRAND + ", model=" + Build.MODEL
                + ", sdk=" + Build.VERSION.SDK_INT);
        ex.printStackTrace(printWriter);
        printWriter.close();

        // The "/" is added only when it is missing, so callers may pass the directory with or
        // without a trailing slash.
        String path = dirPath.endsWith("/") ? dirPath : dirPath + "/";
        // The millisecond remainder is added so that two crashes in the same second usually get
        // different file names.
        String fileName = "crash-" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + "-" + System.currentTimeMillis() % 1000 + ".log";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path + fileName);
            // The report is written as UTF-8 bytes. CloseUtil.close in finally runs even when
            // opening or writing fails, and failures are only logged.
            fos.write(writer.toString().getBytes("UTF-8"));
            fos.flush();
        } catch (Exception e) {
            DebugUtil.Loge(TAG, e.toString());
        } finally {
            CloseUtil.close(fos);
        }
    }

    /**
     * 查询 _data 列（文件路径）
     */
    @SuppressWarnings("deprecation")
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = MediaStore.MediaColumns.DATA;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { column }, selection,
                    selectionArgs, null);
            // Only the first row is read. A missing column makes getColumnIndex return -1, which
            // gives null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            DebugUtil.Loge(TAG, e.toString());
        } finally {
            CloseUtil.close(cursor);
        }
        return null;
    }
}
