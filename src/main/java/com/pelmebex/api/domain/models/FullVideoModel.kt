/*
 * Holds one playable video together with its category, channel, ads and player settings, and turns
 * raw string and seconds fields into values the player can use. Relative image paths are joined to
 * MangoApplication.configFiles.imageCdnUrl. Skip-intro, skip-outro, skip-duration, animated-ad and
 * resume times come back in milliseconds. Each timing getter falls back in order from video values
 * to category values to playerInfo, then to a caller-supplied default, then to a built-in default.
 * The getters only read constructor fields and do not change the model.
 */
package com.pelmebex.api.domain.models

import android.text.TextUtils
import com.pelmebex.api.MangoApplication
import com.pelmebex.player.models.SubtitleModel

data class FullVideoModel(
        val id: String,
        val img: String,
        val titleEn: String,
        val titleAr: String,
        val position: String = "",
        val duration: String,
        val premium: String,
        val vip: String,
        val catchup: String,
        val geoStatus: String,
        val geoCountries: String,
        val genreId: String,
        val skipDuration: Long?,
        val skipOutro: Long?,
        val catId: String,
        val catEn: String,
        val catAr: String,
        val catSkipDuration: Long?,
        val catPremium: String,
        val catSkipOutro: Long?,
        val channelIcon: String,
        val playbackURL: String,
        val mediaURL: String,
        val extraAdsTag: String,
        val testExtraAdsTag: String,
        val favID: String,
        val favType: String,
        val parent: CategoryModel?,
        val parentCat: ShowModel?,
        val channelID: String,
        val channelPremium: String,
        val channelTitleEn: String,
        val channelTitleAr: String,
        val isLastVideo: Boolean,
        val showReaction: String,
        val playerInfo: PlayerInfoModel?,
        var playlistList: List<PlaylistModel> = ArrayList(),
        val rentalConfig: RentalConfigModel? = null,
        val subscriptionModel: SubscriptionConfigModel? = null,
        val conCurrentWatch: AuthResult? = null,
        val nextVideoList: List<VideoModel> = listOf(),
        val subtitleList: List<SubtitleModel> = listOf(),
        var animatedAdsList: List<AnimatedAdsModel> = listOf()
) : BaseModel() {

    // Both parameters are ignored. Values starting with "http" (https too) are returned unchanged,
    // and anything else is treated as a CDN-relative path, so an empty img yields the bare CDN
    // base URL.
    override fun getImageUrl(imageAspectRation: String, carouselType: String): String {

        return if (this.img.startsWith("http")) {
            this.img
        } else {
            MangoApplication.configFiles.imageCdnUrl + this.img
        }
    }

    // Only the first animated ad is used. An empty list or null imageUrl becomes "", which then
    // resolves to the bare CDN base URL, not to an empty string.
    fun getAnimatedAdsUrl(): String {
        val url = this.animatedAdsList.firstOrNull()?.imageUrl ?: ""

        return if (url.startsWith("http")) {
            url
        } else {
            MangoApplication.configFiles.imageCdnUrl + url
        }
    }

    // Only Arabic titles are used. Without catchup, a null parent or a null parent titleAr both
    // give "".
    fun getShowName(): String {
        // If catchup is enabled, the channel name is used as the show name.
        if (this.catchup == "1") {
            return this.channelTitleAr
        } else {
            val parent = this.parent
            var showName = ""
            if (parent != null) {
                val titleAr = parent.titleAr
                if (titleAr != null) {
                    showName = titleAr


                    return showName

                }
            }
        }
        return ""
    }

    // A video skipDuration of null or 0 defers to catSkipDuration, and 0 there means "none" too.
    // For example, skipDuration 0 and catSkipDuration 45 give 45000 ms, and null or 0 in both
    // gives null.
    fun getModifiedSkipDuration(): Long? {
        var skipDur = this.skipDuration

        skipDur = if (this.skipDuration != 0L && skipDur != null) {
            this.skipDuration
        } else if (this.catSkipDuration != null && this.catSkipDuration != 0L) {
            this.catSkipDuration
        } else {
            null
        }
        return if (skipDur != null) skipDur * 1000 else null

    }

    // A missing, empty or non-digit startTime on the first ad falls back to 0 instead of null, so
    // "30" gives 30000 ms and "" gives 0 ms.
    fun getAnimatedStartTime(): Long? {
        val st: Long? = if (!this.animatedAdsList.isNullOrEmpty() &&
                this.animatedAdsList.firstOrNull()?.startTime?.isNotEmpty() == true &&
                TextUtils.isDigitsOnly(this.animatedAdsList.firstOrNull()?.startTime)) {
            this.animatedAdsList.firstOrNull()?.startTime?.toLong()
        } else {
            0L
        }

        return if (st != null) st * 1000 else null
    }

    // Both startTime and duration of the first ad must be non-empty digit strings, or the stop
    // time is 0. For example, start "30" and duration "15" give 45000 ms.
    fun getAnimatedStopTime(): Long {
        val st: Long = if (!this.animatedAdsList.isNullOrEmpty() &&
                this.animatedAdsList.firstOrNull()?.startTime?.isNotEmpty() == true &&
                TextUtils.isDigitsOnly(this.animatedAdsList.firstOrNull()?.startTime) &&
                this.animatedAdsList.firstOrNull()?.duration?.isNotEmpty() == true &&
                TextUtils.isDigitsOnly(this.animatedAdsList.firstOrNull()?.duration)
        ) {
            (this.animatedAdsList.firstOrNull()?.startTime?.toLong() ?: 0L) +
                    (this.animatedAdsList.firstOrNull()?.duration?.toLong() ?: 0L)
        } else {
            0L
        }

        return st * 1000
    }

    // The playerInfo value wins when it is a non-empty, non-"0" digit string. Otherwise a
    // non-empty, non-"0" seconds argument is used, and then 5 seconds. With neither set, the
    // result is 5000 ms.
    fun getModifiedSkipIntroAfter(seconds: String? = null): Long {
        val skip: Long =
            if (this.playerInfo != null && this.playerInfo.skipIntroAfter != null &&
                this.playerInfo.skipIntroAfter.isNotEmpty() && TextUtils.isDigitsOnly(this.playerInfo.skipIntroAfter) &&
                this.playerInfo.skipIntroAfter != "0"
            ) {
                this.playerInfo.skipIntroAfter.toLong()
            } else {
                if (!seconds.isNullOrEmpty() && seconds != "0") {
                    seconds.toLong()
                } else {
                    5
                }
            }

        return skip * 1000
    }

    // The result is the length of the closing segment, counted back from the end of the video. The
    // order is: video skipOutro, then category skipOutro, then playerInfo.nextEpisodePercent, then
    // settingPercent, then a 90% default. The three percent branches need a non-empty
    // nextVideoList and a non-"0" digit duration. Otherwise the result is null.
    fun getModifiedSkipOutro(settingPercent: String? = null): Long? { // In Milli Seconds

        var skipOutro = this.skipOutro
        val seconds: Long
        skipOutro =  if (this.skipOutro != 0L && skipOutro != null) {
            this.skipOutro
        } else if (this.catSkipOutro != null && this.catSkipOutro != 0L) {
            this.catSkipOutro
        } else if (this.playerInfo != null &&
            this.playerInfo.nextEpisodePercent != null &&
            (nextVideoList.isNotEmpty() && this.duration.isNotEmpty() && TextUtils.isDigitsOnly(this.duration) &&
                    this.duration != "0" && this.playerInfo.nextEpisodePercent.isNotEmpty() && TextUtils.isDigitsOnly(this.playerInfo.nextEpisodePercent) &&
                    this.playerInfo.nextEpisodePercent != "0")
        ) {
            // The percent marks where the outro starts, and the remainder is what gets skipped.
            // For duration "1200" and percent "80": 1200 - 1200*0.8 = 240 s, returned as 240000
            // ms. toLong() truncates any fraction. With no percent set, the 90% default gives 120
            // s for the same duration.
            val t = (((this.playerInfo.nextEpisodePercent.toFloat()) / 100))
            seconds = (this.duration.toLong() - (this.duration.toLong() * (t))).toLong()
            seconds
        } else if (
            nextVideoList.isNotEmpty() && this.duration.isNotEmpty() && TextUtils.isDigitsOnly(this.duration) && this.duration != "0" &&
            !settingPercent.isNullOrEmpty() && TextUtils.isDigitsOnly(settingPercent)&& settingPercent != "0"
        ) {
            val t = (((settingPercent.toFloat()) / 100))
            seconds = (this.duration.toLong() - (this.duration.toLong() * (t))).toLong()
            seconds
        } else if (nextVideoList.isNotEmpty() && this.duration.isNotEmpty() && TextUtils.isDigitsOnly(this.duration) && this.duration != "0") {
            (this.duration.toLong() - (this.duration.toLong() * 0.9)).toLong()
        } else {
            null
        }
        return if (skipOutro != null) skipOutro * 1000 else null

    }

    // Same fallback chain and arithmetic as getModifiedSkipOutro. The difference is that the
    // percent-based branches do not need a non-empty nextVideoList, so a single video with a valid
    // duration still gets an outro time.
    fun getModifiedSkipOutroForReaction(settingPercent: String? = null):Long? {

        var skipOutro = this.skipOutro
        skipOutro = if (this.skipOutro != 0L && skipOutro != null) {
            this.skipOutro
        } else if ((this.catSkipOutro != null) && (this.catSkipOutro != 0L)) {
            this.catSkipOutro
        } else if (
            this.duration.isNotEmpty() && TextUtils.isDigitsOnly(this.duration) && this.duration != "0" &&
            this.playerInfo?.nextEpisodePercent != null && this.playerInfo.nextEpisodePercent.isNotEmpty() && TextUtils.isDigitsOnly(this.playerInfo.nextEpisodePercent) &&
            this.playerInfo.nextEpisodePercent != "0"
        ) {
            val t = (((this.playerInfo.nextEpisodePercent.toFloat()) / 100))
            (this.duration.toLong() - (this.duration.toLong() * (t))).toLong()
        } else if (
            this.duration.isNotEmpty() && TextUtils.isDigitsOnly(this.duration) && this.duration != "0" &&
            !settingPercent.isNullOrEmpty() && TextUtils.isDigitsOnly(settingPercent) &&
            settingPercent != "0"
        ) {
            val t = (((settingPercent.toFloat()) / 100))
            (this.duration.toLong() - (this.duration.toLong() * (t))).toLong()
        } else if (this.duration.isNotEmpty() && TextUtils.isDigitsOnly(this.duration) && this.duration != "0") {
            (this.duration.toLong() - (this.duration.toLong() * 0.9)).toLong()
        } else {
            null
        }


        return if (skipOutro != null) skipOutro * 1000 else null

    }

    // position must be a non-empty digit string. Anything else resumes at 0, and "75" resumes at
    // 75000 ms.
    fun getResumePosition(): Long {
        var pos: Long? = if (!this.position.isNullOrEmpty() && TextUtils.isDigitsOnly(this.position)) {
            this.position.toLong()
        } else {
            null
        }

        return if (pos != null) pos * 1000 else 0
    }

    // A non-empty playerInfo.watermarkPosition overrides the caller's default. With neither set,
    // the result is "".
    fun getWatermarkPosition(position: String? = null): String {
        return if (this.playerInfo != null && !this.playerInfo.watermarkPosition.isNullOrEmpty()) {
            this.playerInfo.watermarkPosition
        } else {
            position ?: ""
        }
    }

    // Unlike getImageUrl, watermarkLogo is always prefixed with the CDN base and gets no "http"
    // check. The url argument is used only when playerInfo has no logo, and "" when that is null
    // too.
    fun getWatermarkImage(url: String? = null): String {
        val imageUrl = if (!this.playerInfo?.watermarkLogo.isNullOrEmpty()) {
            MangoApplication.configFiles.imageCdnUrl + this.playerInfo?.watermarkLogo
        } else {
            null
        }

        return if (!imageUrl.isNullOrEmpty()) {
            imageUrl
        } else {
            url ?: ""
        }

    }


}
