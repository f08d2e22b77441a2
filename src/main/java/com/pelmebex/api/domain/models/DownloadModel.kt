/*
 * Holds one download's metadata, progress counters and encryption fields as an immutable record.
 * Computed thumbnails resolve image paths against the configured CDN base, and two helpers turn
 * the byte counters into display text and a 0–1 progress fraction. Both helpers check for a zero
 * total, so an unknown size gives empty text or 0.
 */
package com.pelmebex.api.domain.models

import com.pelmebex.api.MangoApplication
import com.pelmebex.api.common.bytesIntoHumanReadable

data class DownloadModel(
    val workRequestID : String = "",
    val downloadID : String,
    val downloadUrl : String = "",
    val expiryDate : String,
    val bitrateUrls: LinkedHashMap<String, String>? = null,

    val videoID : String = "",
    val videoName : String = "",
    val videoImg : String = " ",
    val showID : String = "",
    val showName : String = "",
    val showImg : String = "",
    val seasonName : String = "",
    val localName : String = "",
    val localPath : String = "",
    val mediaDuration : String = "",


    val downloadStatus : Int = 0,
    val downloadedByte: Long = 0L,
    val totalByte : Long = 0L,
    val downloadSpeed : Long = 0L,
    val downloadTime : Long = 0L,

    val encryptedIV : String = "",
    val encryptedKey : String = "",

    val isRadio : String = "0",
    val nextFlag : Int = 0,

    val errorMessage : String = "",

    val profileID : String = "",
    val maxQuota: String = "",
    val usedQuota: String = "",
    val isRented: Boolean = false
) {
    val showThumbnail: String
        get() {
            // A value starting with "http" is used as-is; anything else is treated as relative and
            // prefixed with the CDN base.
            return if (showImg.startsWith("http")) {
                showImg
            } else {
                MangoApplication.configFiles.imageCdnUrl + showImg
            }
        }

    val videoThumbnail: String
        get() {
            return if (videoImg.startsWith("http")) {
                videoImg
            } else {
                MangoApplication.configFiles.imageCdnUrl + videoImg
            }
        }

    fun getDownloadedHumanReadableText(): String {
        var percentage = 0
        if (totalByte != 0L) {
            // Multiplying before dividing keeps whole-percent precision; 1,500 of 4,000 bytes
            // gives 150000 / 4000 = 37 after truncation.
            percentage = ((downloadedByte * 100) / totalByte).toInt()
        }

        return if (totalByte != 0L) {
            "${bytesIntoHumanReadable(downloadedByte)} of ${bytesIntoHumanReadable(totalByte)} ( ${percentage}% )"
        } else ""
    }

    fun getProgressPercentageInFloat(): Float {
        var percentage = 0L
        if (totalByte != 0L) {
            percentage = (downloadedByte * 100) / totalByte
        }

        // The percent is already truncated, so 1,999 of 2,000 bytes gives 99 and returns 0.99.
        return percentage.toFloat() / 100F
    }
}
