package com.draroren.carassist.bt.profile.util

import java.nio.charset.Charset

/**
 * Finds a charset in which a text survives encoding and decoding unchanged, so the profile can
 * show a nickname through it; null when the text is null or no such charset exists.
 */
object CharsetDetector {
    private val candidates = listOf(Charsets.UTF_8, Charset.forName("GBK"), Charsets.ISO_8859_1)

    @JvmStatic
    fun detectCharset(text: String?): String? {
        if (text == null) {
            return null
        }
        return candidates.firstOrNull { String(text.toByteArray(it), it) == text }?.name()
    }
}
