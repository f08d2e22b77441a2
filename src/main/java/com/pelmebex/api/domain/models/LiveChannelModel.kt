/*
 * Holds one live channel's data and derives image URLs and animated-ad timings from its string
 * fields. Image paths get the CDN base URL from MangoApplication's config as a prefix. Ad timings
 * come only from the first entry of animatedAdsList, as digit-only strings multiplied by 1000.
 */
package com.pelmebex.api.domain.models

import android.text.TextUtils
import com.pelmebex.api.MangoApplication

data class LiveChannelModel(
    val id: String,
    val titleAr: String,
    val titleEn: String = "",
    val descriptionAr: String = "",
    val descriptionEn: String = "",
    val icon: String = "",
    val watermark: Any = "",
    val cover: String = "",
    val thumbnail: String = "",
    val catchup: String = "",
    val playbackURL: String = "",
    val geoCountries: String = "",
    val geoStatus: String = "",
    val extraAdsTag: String = "",
    val testExtraAdsTag: String = "",
    val premium: String = "",
    val enableLive: String = "",
    val activated: String = "",
    val enableCatchup: String = "",
    val isRadio: String = "0",
    val subscriptionModel: SubscriptionConfigModel? = null,
    var rentalConfig: RentalConfigModel? = null,
    val liveEventLists: List<LiveEventModel> = emptyList(),
    val nextEventLists: List<LiveEventModel> = emptyList(),
    val animatedAdsList: List<AnimatedAdsModel> = emptyList()
) : BaseModel() {
    /**
     * Both arguments are ignored. With no thumbnail the result is an empty string rather than the
     * bare CDN base.
     */
    override fun getImageUrl(imageAspectRation: String, carouselType: String): String {
        return if (thumbnail.isNotEmpty()) {
            MangoApplication.configFiles.imageCdnUrl + thumbnail
        } else {
            ""
        }
    }

    fun getDeactivatedChannelImageUrl(): String {
        // Cover is preferred and thumbnail is the fallback. When both are empty, imagePath is null
        // and the result is "".
        val imagePath = cover.takeIf { it.isNotEmpty() } ?: thumbnail.takeIf { it.isNotEmpty() }

        return imagePath?.let { MangoApplication.configFiles.imageCdnUrl + it } ?: ""
    }

    fun getAnimatedAdsUrl(): String {
        val adsUrl = animatedAdsList.firstOrNull()?.imageUrl.orEmpty()
        // An absolute http or https URL passes through unchanged. Anything else gets the CDN
        // prefix, including the empty string produced when the list is empty.
        return if (adsUrl.startsWith("http")) {
            adsUrl
        } else {
            MangoApplication.configFiles.imageCdnUrl + adsUrl
        }
    }

    fun getAnimatedStartTime(): Long {
        val startTime = animatedAdsList.firstOrNull()?.startTime
        // A sign, decimal point or blank gives 0, while "15" gives 15000.
        val startTimeInMillis = if (startTime.isNullOrEmpty() || !TextUtils.isDigitsOnly(startTime)) {
            0L
        } else {
            animatedAdsList.firstOrNull()?.startTime?.toLong()
        }
        return (startTimeInMillis ?: 0L) * 1000
    }

    fun getAnimatedStopTime(): Long {
        val startTime = animatedAdsList.firstOrNull()?.startTime
        val duration = animatedAdsList.firstOrNull()?.duration

        // Without a valid start time the duration alone is used
        val stopTimeInMillis = when {
            // For example, start "10" and duration "5" give 15, which becomes 15000 after scaling.
            !startTime.isNullOrEmpty() && TextUtils.isDigitsOnly(startTime) &&
                !duration.isNullOrEmpty() && TextUtils.isDigitsOnly(duration) -> duration.toLong() + startTime.toLong()
            !duration.isNullOrEmpty() && TextUtils.isDigitsOnly(duration) -> duration.toLong()
            else -> 0L
        }

        // The result is zero whenever the duration isn't digits-only, even if the start time is
        // valid.
        return stopTimeInMillis * 1000
    }
}
