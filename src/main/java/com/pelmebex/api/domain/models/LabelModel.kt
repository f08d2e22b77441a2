/*
 * Holds a label's name, image and category id, and resolves image to a full URL.
 */
package com.pelmebex.api.domain.models

import com.pelmebex.api.MangoApplication

data class LabelModel(
    val name: String,
    val image: String,
    val categoryId: String
) : BaseModel() {
    /**
     * Values starting with "http" are returned as is; others, such as "x.png", get the CDN base
     * prefixed.
     */
    override fun getImageUrl(imageAspectRation: String, carouselType: String): String {
        if (image.startsWith("http")) {
            return image
        }
        return MangoApplication.configFiles.imageCdnUrl + image
    }
}
