package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

data class LastSeasonDTO(
    @SerializedName("id") val id: String?,
    @SerializedName("title_ar") val titleAr: String?,
    @SerializedName("title_en") val titleEn: String?,
    @SerializedName("parent_id") val parentId: String?,
    @SerializedName("exclusive") val exclusive: String?,
    @SerializedName("show_title_ar") val showTitleAr: String?,
    @SerializedName("show_title_en") val showTitleEn: String?,
    @SerializedName("thumbnail") val thumbnail: String?
)
