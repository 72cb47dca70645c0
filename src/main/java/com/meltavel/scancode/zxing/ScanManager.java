/*
 * Keeps one scanning flag shared by the lifecycle calls and the decode path. onResume and reScan
 * set it and start the scan line; onPause and a delivered result clear it and stop the line.
 * scanningImage checks the path on the calling thread, decodes on a new thread, and hands the
 * outcome to the main thread, so listener callbacks always run on the UI thread. The allowed
 * formats come from the scanMode bits given to the constructor.
 */
package com.meltavel.scancode.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.meltavel.scancode.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Scanner controller of CommonScanActivity.
 * <p>
 * STAND-IN for the camera part: live camera preview, auto-focus, torch and the preview-frame
 * decode thread are a device feature and are not rebuilt here. onResume / onPause / reScan only
 * keep the scanning state and run the scan-line animation over the crop window, and switchLight
 * only flips a flag (there is no camera torch to drive).
 * <p>
 * scanningImage (a QR / bar code picture picked from the gallery) is real: the image file is
 * decoded with zxing core (BitmapFactory -> RGBLuminanceSource -> MultiFormatReader) on a worker
 * thread and the outcome is reported on the UI thread through ScanListener.scanResult /
 * scanError.
 */
public class ScanManager {
    private static final String TAG = "ScanManager";
    /** Longest side the picked picture is scaled down to before decoding. */
    private static final int MAX_DECODE_SIDE = 1600;
    /** Key of the decoded picture's path in the result Bundle. */
    public static final String BUNDLE_PHOTO_PATH = "photo_path";

    private final Activity activity;
    private final ImageView scanLine;
    private final int scanMode;
    private final ScanListener listener;
    /**
     * Bound to the main looper, so results posted from the decode thread reach the UI thread
     * whichever thread created this object.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * volatile, so a value written on one thread is seen by isScanning callers on another.
     */
    private volatile boolean isScanning;
    private boolean lightOn;
    private TranslateAnimation scanAnimation;

    /**
     * scanPreview, scanContainer and scanCropView belong to the camera preview, which this
     * stand-in does not drive; the scan line is animated.
     */
    public ScanManager(Activity activity, SurfaceView scanPreview, View scanContainer, View scanCropView,
                       ImageView scanLine, int scanMode, ScanListener listener) {
        this.activity = activity;
        this.scanLine = scanLine;
        this.scanMode = scanMode;
        this.listener = listener;
    }

    /**
     * Screen shown: scanning starts (scan line runs).
     */
    public void onResume() {
        isScanning = true;
        startScanLine();
    }

    /**
     * Screen hidden: scanning stops and the light is off.
     */
    public void onPause() {
        isScanning = false;
        // Pausing also resets the light flag, so after onResume the next switchLight reports it as
        // turning on.
        lightOn = false;
        stopScanLine();
    }

    /**
     * Scan again after a result (a result stops scanning until this is called).
     */
    public void reScan() {
        isScanning = true;
        startScanLine();
    }

    public boolean isScanning() {
        return isScanning;
    }

    /**
     * 开关闪光灯 — no camera in this stand-in, so only the state flips.
     */
    public void switchLight() {
        lightOn = !lightOn;
        Log.i(TAG, "light " + (lightOn ? "on" : "off") + " (no camera torch in this build)");
    }

    /**
     * 识别相册图片中的二维码/条码; the result or error is reported on the UI thread.
     */
    public void scanningImage(final String photoPath) {
        // Checked before any thread starts: an empty path, or one that is not a regular file,
        // fails at once. When scanningImage is called on the main thread, the listener hears about
        // it before this method returns.
        if (TextUtils.isEmpty(photoPath) || !new File(photoPath).isFile()) {
            deliverError(new Exception("图片路径无效，无法识别"));
            return;
        }
        // Each call starts its own thread. Calls are not queued, so two quick calls decode in
        // parallel and may report in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                // Any Throwable, including OutOfMemoryError on a large picture, is logged and
                // reported as not found, so the thread never ends with an uncaught error.
                try {
                    result = decodeFile(photoPath);
                } catch (Throwable t) {
                    Log.e(TAG, "decode " + photoPath, t);
                }
                if (result == null) {
                    deliverError(new Exception("未识别到二维码，请换一张图片"));
                } else {
                    deliverResult(result, photoPath);
                }
            }
        }, "ScanManager-decode").start();
    }

    private Result decodeFile(String photoPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);
        int sampleSize = 1;
        int longest = Math.max(options.outWidth, options.outHeight);
        // Doubles until the longest side fits: 4000 by 3000 gives 4000, then 2000, then 1000, so
        // sampleSize is 4 and the bitmap about 1000 by 750. Unreadable bounds come back as -1,
        // which leaves sampleSize at 1.
        while (longest / sampleSize > MAX_DECODE_SIDE) {
            sampleSize *= 2;
        }
        // New Options, so inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
        // A file that is not a decodable image ends here as not found.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            bitmap.recycle();
            return null;
        }
        // One ARGB int per pixel, as RGBLuminanceSource expects. The bitmap is recycled right
        // after the copy so its pixel memory is freed before the decode.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();

        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = decodeHints();
        // HybridBinarizer, which thresholds locally, is tried first because it handles uneven
        // lighting. On failure, the reader is reset and GlobalHistogramBinarizer, with one global
        // threshold, gets the same luminance data.
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            reader.reset();
        }
        try {
            return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
        } catch (ReaderException e) {
            // Both attempts failed, so the result is null, which the caller reports as not found.
            // Errors other than ReaderException reach the caller's catch.
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * Formats follow the scan mode bit flags of Constant (QR 0x200, bar codes 0x100).
     */
    private Map<DecodeHintType, Object> decodeHints() {
        List<BarcodeFormat> formats = new ArrayList<>();
        if ((scanMode & Constant.REQUEST_SCAN_MODE_QRCODE_MODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
            // The two-dimensional mode also accepts DATA_MATRIX alongside QR.
            formats.add(BarcodeFormat.DATA_MATRIX);
        }
        if ((scanMode & Constant.REQUEST_SCAN_MODE_BARCODE_MODE) != 0) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_93);
            formats.add(BarcodeFormat.CODABAR);
            formats.add(BarcodeFormat.ITF);
        }
        // When neither mode bit is set, the list falls back to QR only, so the reader is never
        // given an empty format list.
        if (formats.isEmpty()) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // UTF-8 is used for encoded text that declares no character set. TRY_HARDER spends more
        // time for accuracy, which is acceptable off the UI thread.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return hints;
    }

    private void deliverResult(final Result result, final String photoPath) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A finishing activity gets no callback, and the scanning state is then left as it
                // was.
                if (activity.isFinishing()) {
                    return;
                }
                // A result stops scanning until reScan, as with a camera hit.
                isScanning = false;
                stopScanLine();
                Bundle bundle = new Bundle();
                bundle.putString(BUNDLE_PHOTO_PATH, photoPath);
                listener.scanResult(result, bundle);
            }
        });
    }

    private void deliverError(final Exception e) {
        // When already on the main thread, the error is reported at once, even for a finishing
        // activity. Posted errors are dropped if the activity is finishing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.scanError(e);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    listener.scanError(e);
                }
            }
        });
    }

    private void startScanLine() {
        // A null scanLine turns off only the animation; scanning state is still tracked.
        if (scanLine == null) {
            return;
        }
        // Built once and reused, so repeated onResume or reScan calls restart the same animation.
        if (scanAnimation == null) {
            // Moves the line straight down from the top of its parent to 90 percent of the
            // parent's height, then jumps back, every 4.5 seconds with no end.
            scanAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.9f);
            scanAnimation.setDuration(4500);
            scanAnimation.setRepeatCount(Animation.INFINITE);
            scanAnimation.setRepeatMode(Animation.RESTART);
            scanAnimation.setInterpolator(new LinearInterpolator());
        }
        scanLine.setVisibility(View.VISIBLE);
        scanLine.startAnimation(scanAnimation);
    }

    private void stopScanLine() {
        if (scanLine != null) {
            // clearAnimation stops the movement and returns the line to its layout position; it
            // stays visible.
            scanLine.clearAnimation();
        }
    }
}
