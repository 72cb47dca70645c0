/*
 * Resolves an image Uri picked from the gallery for the QR scanner into a file path by handing
 * both arguments to SDCardUtil.getImageAbsolutePath.
 */
package com.meltavel.scancode.zxing.decode;

import android.content.Context;
import android.net.Uri;

import com.meltavel.util.SDCardUtil;

/**
 * Helpers for the scanner's "pick a QR image from the gallery" path.
 */
public class Utils {

    /**
     * Gallery / document Uri -> absolute file path, or null when it cannot be resolved.
     */
    public static String getPath(Context context, Uri uri) {
        return SDCardUtil.getImageAbsolutePath(context, uri);
    }
}
