/*
 * Describes one cast member in full, with names and descriptions in two forms plus TV and radio
 * show lists, and builds its image address from the configured image CDN base.
 */
package com.pelmebex.api.domain.models

import com.pelmebex.api.MangoApplication

data class CastDetailModel(
    val id: String,
    val icon: String,
    val fullName: String,
    val fullNameEn: String,
    val description: String,
    val descriptionEn: String,
    val shortDescAr: String,
    val url: String,
    val tvShowList: List<ShowModel> = listOf(),
    val radioShowList: List<ShowModel> = listOf()
) : BaseModel() {
    /**
     * Both parameters are ignored and the result depends only on url; with base "B" and url
     * "/a.jpg" it returns "B/a.jpg".
     */
    override fun getImageUrl(imageAspectRation: String, carouselType: String): String {
        return if (url.isNotEmpty()) {
            // An empty url gives an empty string, not the bare CDN base.
            MangoApplication.configFiles.imageCdnUrl + url
        } else ""
    }


}
