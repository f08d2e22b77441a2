/*
 * Holds one live channel's schedule data, with sessionID and programList left mutable, and builds
 * its image address from the thumbnail path.
 */
package com.pelmebex.api.domain.models

import com.pelmebex.api.MangoApplication

data class LiveEpgModel(
    val id: String,
    val titleAr: String,
    val titleEn: String,
    val descriptionAr: String,
    val descriptionEn: String,
    val cover: String,
    val thumbnail: String,
    val catchup: String,
    val enableLive: String,
    val playbackURL: String,
    var sessionID: String = "",
    val geoCountries: String,
    val geoStatus: String,
    var programList: List<LiveEventModel>,
) : BaseModel() {
    override fun getImageUrl(imageAspectRation: String, carouselType: String): String {
        // Both arguments are ignored; an empty thumbnail gives an empty string, otherwise the
        // thumbnail path is appended to the configured CDN prefix.
        return thumbnail.takeIf { it.isNotEmpty() }?.run {
            MangoApplication.configFiles.imageCdnUrl + this
        } ?: ""
    }
}
