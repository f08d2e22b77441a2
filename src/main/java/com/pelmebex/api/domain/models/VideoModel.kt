/*
 * Holds one video or audio entry and derives display values from it: an image URL picked by
 * carousel type and aspect, integer progress and duration, and formatted duration and watched-at
 * strings. Numeric and date fields arrive as strings, so each getter checks its input before
 * parsing and falls back to 0 or an empty string. The image getters read the CDN base from
 * application config on every call.
 */
package com.pelmebex.api.domain.models

import android.text.TextUtils
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.common.changeDateFormat
import com.pelmebex.player.player.PlayerUtils

/**
 * Numeric values such as position and duration are kept as strings, and the nullable show models
 * are read only as image fallbacks in getImageUrl.
 */
data class VideoModel(
    val id: String,
    val img: String,
    val vImage: String,
    val hImage: String,
    val vImageEn: String,
    val hImageEn: String,
    val titleEn: String,
    val titleAr: String,
    val position: String,
    val duration: String,
    var isRadio: String,
    val catThumbnail: String,
    val catVerticalThumbnail: String,
    val showParentThumbnail: String,
    val showParentVerticalThumbnail: String,
    val seasonNumber: String = "",
    val episodeNumber: String = "",
    val descriptionAr: String = "",
    val favID: String,
    val favType: String,
    val formattedTime: String,
    val geoStatus: String,
    val geoCountries: String,
    val showName: String,
    val seasonName: String,
    val watchedAt: String,
    val parentId: String,
    val categoryId: String,
    val isDownloadEnable: String = "",
    var playListUUID: String = "",
    var showThumbnail: String = "",
    var subscriptionConfig: SubscriptionConfigModel? = null,
    var playlistList: List<PlaylistModel> = arrayListOf(),
    val videoShowModel: ShowModel? = null,
    val videoShowParentModel: ShowModel? = null,
    var downloadModel: DownloadModel? = null,
    var rentalConfig: RentalConfigModel? = null
) : BaseModel() {

    /**
     * Only an aspect of "v" selects vertical art, and both the aspect and the carousel type are
     * compared ignoring case.
     */
    override fun getImageUrl(imageAspectRation: String, carouselType: String): String {
        // Every fallback chain ends at the non-null img, so this value is never null and the later
        // !! holds.
        var imageUrl: String? =
            if (carouselType.equals("resume_watching", true)
                || carouselType.equals("resume_listening_audio", true)
            ) {
                // Resume rows prefer the show's art, then the parent show's art, skipping values
                // that are empty or the literal "0".
                if (imageAspectRation.equals("v", true)) {
                    videoShowModel?.verticalThumbnail?.let {
                        if (it.isNotEmpty() && it != "0") it
                        else null
                    } ?: videoShowParentModel?.verticalThumbnail?.let {
                        if (it.isNotEmpty() && it != "0") it
                        else null
                    } ?: img
                } else {
                    videoShowModel?.thumbnail?.let {
                        if (it.isNotEmpty() && it != "0") it
                        else null
                    } ?: videoShowParentModel?.thumbnail?.let {
                        if (it.isNotEmpty() && it != "0") it
                        else null
                    } ?: img
                }
            } else if (carouselType.equals("search", true)) {
                if (imageAspectRation.equals("v", true)) {
                    videoShowModel?.verticalThumbnail?.let {
                        if (it.isNotEmpty() && it != "0") it
                        else null
                    } ?: videoShowParentModel?.verticalThumbnail?.let {
                        if (it.isNotEmpty() && it != "0") it
                        else null
                    } ?: img
                } else {
                    // Unlike the resume branch, horizontal search results also try showThumbnail
                    // before falling back to img.
                    videoShowModel?.thumbnail?.let {
                        if (it.isNotEmpty() && it != "0") it
                        else null
                    } ?: videoShowParentModel?.thumbnail?.let {
                        if (it.isNotEmpty() && it != "0") it
                        else null
                    } ?: showThumbnail.let {
                        if (it.isNotEmpty() && it != "0") it
                        else null
                    } ?: img
                }
            } else {
                // Other carousels use the item's own art first, then the parent show's, then the
                // category's, and skip only empty strings, so "0" is kept here. Example: with
                // hImage "" and showParentThumbnail "p.jpg", the result is the CDN base followed
                // by "p.jpg".
                if (imageAspectRation.equals("v", true)) {
                    vImage.let {
                        if (it.isNotEmpty()) it
                        else null
                    } ?: showParentVerticalThumbnail.let {
                        if (it.isNotEmpty()) it
                        else null
                    } ?: catVerticalThumbnail.let {
                        if (it.isNotEmpty()) it
                        else null
                    } ?: img
                } else {
                    hImage.let {
                        if (it.isNotEmpty()) it
                        else null
                    } ?: showParentThumbnail.let {
                        if (it.isNotEmpty()) it
                        else null
                    } ?: catThumbnail.let {
                        if (it.isNotEmpty()) it
                        else null
                    } ?: img
                }
            }
        // Relative paths are resolved against the image CDN
        return if (imageUrl!!.startsWith("http")) imageUrl else MangoApplication.configFiles.imageCdnUrl + imageUrl
    }

    fun getPlaylistItemImage(): String {
        // The CDN base is prepended whatever form showThumbnail has, so an empty thumbnail returns
        // just the base.
        return MangoApplication.configFiles.imageCdnUrl + showThumbnail
    }

    fun getSeasonEpisode(): String {
        // If both numbers are empty, this returns a single space.
        return "$seasonNumber $episodeNumber"
    }

    fun getProgress(): Int {
        // isDigitsOnly rejects signs and decimal points, so "-5", "1.5" and an empty position all
        // give 0.
        return if (!position.isNullOrEmpty() && TextUtils.isDigitsOnly(position)) {
            position.toInt()
        } else {
            0
        }
    }

    /**
     * Parses duration the same way getProgress parses position, returning 0 for empty or non-digit
     * input.
     */
    fun getDuration_2(): Int {
        return if (!duration.isNullOrEmpty() && TextUtils.isDigitsOnly(duration)) {
            duration.toInt()
        } else {
            0
        }
    }

    fun getFormattedDuration(): String {
        return if (!duration.isNullOrEmpty() && TextUtils.isDigitsOnly(duration))
            // Duration is treated as seconds, so "90" becomes 90000 ms before formatting, and a
            // null result from the converter becomes "".
            PlayerUtils.convertMilliToTime(duration.toLong() * 1000) ?: ""
        else ""
    }

    /**
     * Converts from "yyyy-MM-dd HH:mm:ss" to "dd-MM-yyyy". An empty watchedAt returns "" without
     * calling the converter.
     */
    fun getFormattedWatchedAt() =
        watchedAt.takeIf { it.isNotEmpty() }?.let { changeDateFormat(it, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy") } ?: ""
}
