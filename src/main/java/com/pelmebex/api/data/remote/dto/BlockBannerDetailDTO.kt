package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

data class BlockBannerDetailDTO(
    @SerializedName("id") val id: String?,
    @SerializedName("title_ar") val titleAr: String?,
    @SerializedName("title_en") val titleEn: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("external_link") val externalLink: String?,
    @SerializedName("image") val image: String?
)
