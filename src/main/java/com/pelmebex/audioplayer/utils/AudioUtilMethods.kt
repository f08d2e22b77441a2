package com.pelmebex.audioplayer.utils

import java.util.Locale

object AudioUtilMethods {

    fun logMethodAudio(key: String, value: Any?) {
    }

    /**
     * Milliseconds as "mm:ss", or "hh:mm:ss" from one hour on. For example, 65_000 gives "01:05"
     * and 3_725_000 gives "01:02:05".
     */
    fun convertMilliToTime(milliseconds: Long): String {
        val elapsedSeconds = milliseconds / 1000
        val hours = (elapsedSeconds / 3600).toInt()
        val minutes = ((elapsedSeconds % 3600) / 60).toInt()
        val seconds = (elapsedSeconds % 60).toInt()

        return if (hours == 0) {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        }
    }
}
