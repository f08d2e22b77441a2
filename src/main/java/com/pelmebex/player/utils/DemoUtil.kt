package com.pelmebex.player.utils

import androidx.media3.common.C
import com.google.common.base.Ascii
import java.util.UUID

/** Miscellaneous utility methods. */
object DemoUtil {

    /** Returns the [UUID] for a drm scheme name or UUID string, or null if it is not recognised. */
    fun getDrmUuid(drmScheme: String): UUID? = when (Ascii.toLowerCase(drmScheme)) {
        "widevine" -> C.WIDEVINE_UUID
        "playready" -> C.PLAYREADY_UUID
        "clearkey" -> C.CLEARKEY_UUID
        else -> try {
            // Any other name must be a UUID string. A malformed one throws
            // IllegalArgumentException, which is caught here, so null is returned.
            UUID.fromString(drmScheme)
        } catch (e: RuntimeException) {
            null
        }
    }
}
