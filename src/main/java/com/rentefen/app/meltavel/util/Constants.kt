/*
 * Holds app-wide fixed values: a parsed PNG media type for OkHttp and four distinct integer
 * request codes.
 */
package com.rentefen.app.meltavel.util

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

object Constants {


    val MEDIA_TYPE_PNG: MediaType? = "image/png".toMediaTypeOrNull()

    const val REQUEST_PERMISSION =123

    /**
     * 照相请求码
     */
    const val REQUEST_CODE_CAMEA =23

    /**
     * 选择图片请求码
     */
    const val REQUEST_CODE_SELECT=24

    /**
     * 选择二维码请求码
     */
    const val REQUEST_CODE_SELECT_QRCODE=25

}
