/*
 * Holds a banner's id, two titles, type, external link and image string.
 */
package com.pelmebex.api.domain.models

data class BlockBannerDetailModel(
    val id: String,
    val titleAr: String,
    val titleEn: String,
    val type: String,
    val externalLink: String,
    val image: String
)
