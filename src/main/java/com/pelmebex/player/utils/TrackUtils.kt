/*
 * Turns a Media3 track Format into a short display label and maps plain resolutions to labels.
 * buildTrackName infers the track type from the MIME type, codecs, dimensions or audio fields. For
 * video tracks it shows the height; for every other track it shows a language name or label. An
 * empty result becomes "unknown". The resolution helpers take plain integers and do not read
 * Format.
 */
package com.pelmebex.player.utils

import android.text.TextUtils
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.Util
import java.util.Locale

object TrackUtils {
    fun buildTrackName(format: Format): String {
        val trackName = when (inferPrimaryTrackType(format)) {
            C.TRACK_TYPE_VIDEO -> buildResolutionString(format)
            C.TRACK_TYPE_AUDIO -> buildLanguageString(format)
            else -> buildLanguageString(format)
        }
        // Covers video with an unknown size and tracks with no usable language or label.
        return trackName.ifEmpty {
            "unknown"
        }
    }

    /**
     * Gives the height only when both dimensions are known, so 1280x720 yields "720" and
     * 1280xNO_VALUE yields "".
     */
    private fun buildResolutionString(format: Format): String {
        val width = format.width
        val height = format.height
        return if (width == Format.NO_VALUE || height == Format.NO_VALUE) "" else format.height.toString()
    }

    private fun buildLanguageString(format: Format): String {
        UtilMethodsExo.logMethodExo("trackGroups123_format", format)
        val language = format.language
        UtilMethodsExo.logMethodExo("trackGroups123_format_language", language)
        // "und" is the BCP 47 code for an undetermined language, so it is treated like a missing
        // language.
        return if (TextUtils.isEmpty(language) || "und" == language) "" else {
            val languageLocale: Locale? = language?.run {
                // forLanguageTag parses full tags such as "pt-BR"; below API 21 the plain Locale
                // constructor is used instead.
                if (Util.SDK_INT >= 21) {
                    Locale.forLanguageTag(this)
                } else
                    Locale(this)
            }
            // The name is localized to the user's display locale, so "fr" shown under an English
            // display locale becomes "French".
            var languageName = languageLocale
                ?.getDisplayName(Util.getDefaultDisplayLocale())
                .orEmpty()
            UtilMethodsExo.logMethodExo("trackGroups123_format_languageName", languageName)

            val label = format.label


            // A non-null label wins over the derived language name and is returned unchanged,
            // without capitalization.
            if (label == null) {
                if (TextUtils.isEmpty(languageName)) {
                    ""
                } else {
                    // Capitalize the first letter.
                    try {
                        // The first character is taken by code point so that a surrogate pair is
                        // uppercased whole rather than split, turning "français" into "Français".
                        val firstCodePoint = languageName.codePointAt(0)
                        val firstCodePointLength = Character.charCount(firstCodePoint)
                        languageName = languageName
                            .substring(0, firstCodePointLength)
                            .uppercase(Util.getDefaultDisplayLocale()) + languageName.substring(
                            firstCodePointLength
                        )
                    } catch (e: IndexOutOfBoundsException) {
                        // Should never happen.
                    }
                    languageName
                }
            } else label
        }
    }

    private fun buildAudioChannelString(format: Format): String {
        val channelCount = format.channelCount
        // Six or seven channels both read as 5.1; any count above eight falls to the generic
        // surround text.
        return if (channelCount == Format.NO_VALUE || channelCount < 1) {
            ""
        } else when (channelCount) {
            1 -> "Mono"
            2 -> "Stereo"
            6, 7 -> "5.1 surround sound"
            8 -> "7.1 surround sound"
            else -> "Surround sound"
        }
    }

    /**
     * Checks are ordered from the most to the least reliable source, and the first match decides
     * the type.
     */
    private fun inferPrimaryTrackType(format: Format): Int {
        val trackType = MimeTypes.getTrackType(format.sampleMimeType)
        if (trackType != C.TRACK_TYPE_UNKNOWN) {
            return trackType
        }
        if (MimeTypes.getVideoMediaMimeType(format.codecs) != null) {
            return C.TRACK_TYPE_VIDEO
        }
        return if (MimeTypes.getAudioMediaMimeType(format.codecs) != null) {
            C.TRACK_TYPE_AUDIO
        } else if (format.width != Format.NO_VALUE || format.height != Format.NO_VALUE) {
            C.TRACK_TYPE_VIDEO
        } else if (format.channelCount != Format.NO_VALUE || format.sampleRate != Format.NO_VALUE) {
            C.TRACK_TYPE_AUDIO
        } else {
            C.TRACK_TYPE_UNKNOWN
        }
    }


    fun getVideoTrackDisplayName(resolution: Int): String {
        val qualityMap = mapOf(
            240 to "Very Low",
            360 to "Low",
            480 to "SD",
            720 to "HD",
            1080 to "Full HD",
            2160 to "4K"
        )
        // Returns the resolution as plain digits, so 720 gives "720".
        return "$resolution"
    }

    fun getVideoTrackSubName(resolution: Int): String {
        val qualityMap = mapOf(
            720 to "UpTo 720",
            1080 to "UpTo 1080",
            1440 to "UpTo 1440",
            2160 to "UpTo 2160"
        )
        // Only exact keys match, so 1080 gives "UpTo 1080" while 480 or 1081 give "".
        return qualityMap[resolution] ?: ""
    }
}
