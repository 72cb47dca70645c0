package com.rentefen.app.meltavel.util

import java.security.MessageDigest

/**
 * 摘要工具
 */
object MessageDigestUtils {
    /** SHA-1 of the UTF-8 text, as lower-case hex. */
    fun sha1(text: String): String =
        MessageDigest.getInstance("SHA-1").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
