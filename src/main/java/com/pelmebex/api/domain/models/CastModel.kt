/*
 * A lighter cast member record without show lists, resolving its image by prefixing url with the
 * configured image CDN base.
 */
package com.pelmebex.api.domain.models

import com.pelmebex.api.MangoApplication

data class CastModel(
    val id: String,
    val icon: String,
    val url: String,
    val fullName: String,
    val fullNameEn: String,
    val description: String,
    val descriptionEn: String,
    val shortDescAr: String,
) : BaseModel() {
    /**
     * icon plays no part here; an empty url returns an empty string instead of the bare base, and
     * both arguments are unused.
     */
    override fun getImageUrl(imageAspectRation: String, carouselType: String): String {
        return if (url.isNotEmpty()) {
            MangoApplication.configFiles.imageCdnUrl + url
        } else ""
    }
}
