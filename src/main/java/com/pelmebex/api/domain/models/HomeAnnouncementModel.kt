/*
 * Holds announcement fields as strings and derives an image URL by prefixing img with the
 * configured CDN base.
 */
package com.pelmebex.api.domain.models

import com.pelmebex.api.MangoApplication

data class HomeAnnouncementModel(
    val id: String,
    val type: String,
    val titleAr: String,
    val titleEn: String,
    val img: String,
    val itemId: String,
    val isLogin: String,
    val isRadio: String,
    val itemDetailID: String
) : BaseModel() {
    /**
     * Both arguments are unused; an empty img returns an empty string rather than the bare CDN
     * base.
     */
    override fun getImageUrl(imageAspectRation: String, carouselType: String): String {
        if (img.isNotEmpty()) {
            return MangoApplication.configFiles.imageCdnUrl + img
        }
        return ""
    }
}
