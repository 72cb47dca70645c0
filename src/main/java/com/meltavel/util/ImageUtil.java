/*
 * Prepares photos for the gallery and for upload. sendIntent strips the Config.FILE prefix and
 * broadcasts a media scan for an existing file. savePhotoZoom reads only the image bounds first
 * and keeps small images as they are; otherwise it decodes with a power-of-two sample size, scales
 * the longest side down to MAX_SIDE, and writes a JPEG under the zoom directory, recording the
 * outcome on the same ImageZoom it was given.
 */
package com.meltavel.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.meltavel.base.Config;
import com.meltavel.data.ImageZoom;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具：通知媒体库、上传前压缩
 */
public class ImageUtil {

    private static final String TAG = ImageUtil.class.getSimpleName();

    /** 压缩后最长边（像素） */
    private static final int MAX_SIDE = 1280;
    /** JPEG 压缩质量 */
    private static final int QUALITY = 80;
    /** 小于这个大小（字节）且尺寸不超的图片不再压缩 */
    private static final long SMALL_FILE = 200 * 1024;
    /** 压缩图存放目录（相对应用根目录） */
    private static final String ZOOM_DIR = "zoom/";

    /**
     * 通知媒体库扫描新照片，相册里就能看到
     */
    public static void sendIntent(Activity activity, String filePath) {
        if (activity == null || ObjectUtil.isEmpty(filePath)) {
            return;
        }
        // Paths may carry the Config.FILE prefix, while File needs the bare path.
        if (filePath.startsWith(Config.FILE)) {
            filePath = filePath.substring(Config.FILE.length());
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        activity.sendBroadcast(intent);
    }

    /**
     * 把 getFile_path() 的图片压缩（最长边 1280，JPEG 80）到 应用根目录/zoom/，
     * 成功后 file_path 改成压缩图、写入 file_size、status = 1；
     * 失败 count + 1、status 仍为 0（调用方最多重试 3 次）。返回同一个对象。
     */
    public static ImageZoom savePhotoZoom(ImageZoom zoom) {
        if (zoom == null) {
            return null;
        }
        FileOutputStream fos = null;
        Bitmap bitmap = null;
        try {
            String path = zoom.getFile_path();
            if (path != null && path.startsWith(Config.FILE)) {
                path = path.substring(Config.FILE.length());
            }
            File source = path == null ? null : new File(path);
            if (source == null || !source.isFile()) {
                throw new IllegalArgumentException("no file: " + path);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
            // allocated; a file that is not a readable image leaves side at 0 or below and skips
            // the shortcut.
            BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            int side = Math.max(options.outWidth, options.outHeight);

            // 已经够小的直接用原图
            if (side > 0 && side <= MAX_SIDE && source.length() <= SMALL_FILE) {
                // file_path stays unchanged here, so the original file is the one used.
                zoom.setFile_size(String.valueOf(source.length()));
                zoom.setStatus(1);
                return zoom;
            }

            int sample = 1;
            // Picks the largest power of two that keeps the decoded longest side at least
            // MAX_SIDE: side 4000 gives 2 (about 2000 px), side 2560 gives 2 (exactly 1280, so no
            // later scaling), and side 2000 gives 1.
            while (side / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            if (bitmap == null) {
                throw new IllegalStateException("decode failed: " + path);
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int max = Math.max(w, h);
            if (max > MAX_SIDE) {
                // For 2000x1500 the scale is 0.64, giving 1280x960; Math.max(1, ...) keeps a very
                // thin image from reaching zero width or height.
                float scale = (float) MAX_SIDE / max;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                        Math.max(1, Math.round(h * scale)), true);
                // createScaledBitmap can return the same bitmap, and recycling it then would
                // destroy the result.
                if (scaled != bitmap) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }

            String dir = SDCardUtil.getFilePath() + ZOOM_DIR;
            if (!SDCardUtil.createFileOfPath(dir)) {
                throw new IllegalStateException("cannot create " + dir);
            }
            // The extension is dropped and a millisecond prefix added, so "IMG_1.png" becomes
            // "zoom_<millis>_IMG_1.jpg"; a name whose only dot comes first keeps it.
            String name = ObjectUtil.isEmpty(zoom.getFile_name()) ? source.getName() : zoom.getFile_name();
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
            File target = new File(dir, "zoom_" + System.currentTimeMillis() + "_" + name + ".jpg");
            fos = new FileOutputStream(target);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos)) {
                throw new IllegalStateException("compress failed: " + path);
            }
            fos.flush();

            zoom.setFile_path(target.getAbsolutePath());
            zoom.setFile_size(String.valueOf(target.length()));
            zoom.setStatus(1);
        } catch (Throwable e) {
            // 包括 OutOfMemoryError：记一次失败，交给调用方决定是否重试
            DebugUtil.Loge(TAG, e.toString());
            // On failure file_path and status are left as they were and only count rises.
            zoom.setCount(zoom.getCount() + 1);
        } finally {
            CloseUtil.close(fos);
            // Runs on both paths after the stream is closed, so the decoded bitmap is released
            // once the JPEG is written or the attempt fails.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return zoom;
    }
}
