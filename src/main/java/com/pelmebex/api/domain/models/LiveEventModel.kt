/*
 * Holds one live event's details and builds its image addresses by prefixing the configured CDN
 * base to stored relative paths.
 */
package com.pelmebex.api.domain.models

import com.pelmebex.api.MangoApplication

/**
 * The var fields can be reassigned after construction, and because all constructor properties take
 * part in the generated equals and hashCode, changing them changes equality.
 */
data class LiveEventModel(
    val id: String,
    val title: String,
    val description: String,
    val thumbnail: String,
    val startTimeWithDate: String = "",
    val stopTimeWithDate: String = "",
    val startTime: String,
    val stopTime: String,
    val geoCountries: String,
    val geoStatus: String,
    val digitalRights: String,
    var reminderId: String,
    var startTimeInFloat: Float = 0.0f,
    var stopTimeInFloat: Float = 0.0f,
    var channelIndex: Int = 0,
    val bcmSeasonId: String = "",
    val bcmSeasonShowId: String = "",
    val bcmShowTitleAr: String = "",
    val bcmShowTitleEn: String = "",
    val bcmSeasonTitleAr: String = "",
    val bcmSeasonTitleEn: String = "",
    val bcmSeasonDescriptionAr: String = "",
    val bcmSeasonDescriptionEn: String = "",
    val bcmSeasonParentId: String = "",
    val bcmSeasonCover: String = "",
    val bcmSeasonThumbnail: String = "",
    val bcmShowThumbnail: String = "",
    val bcmSeasonIcon: String = "",
    val bcmSeasonIconCat: String = "",
    val bcmSeasonBg: String = "",
    val productionYear: String = "",
    val showParentalGuide: String = ""
): BaseModel() {

    /**
     * Both parameters are ignored; an empty thumbnail yields an empty string, and otherwise the
     * CDN base and thumbnail are joined with no separator added.
     */
    override fun getImageUrl(imageAspectRation: String, carouselType: String): String {
        return if (thumbnail.isNotEmpty())
            "${MangoApplication.configFiles.imageCdnUrl}${thumbnail}"
        else ""
    }

    /**
     * Same rule as getImageUrl but reads bcmSeasonCover, so it returns an empty string whenever no
     * cover is set.
     */
    fun getBcmImageUrl(): String {
        return if (bcmSeasonCover.isNotEmpty())
            "${MangoApplication.configFiles.imageCdnUrl}${bcmSeasonCover}"
        else ""
    }
}
