package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

data class CastDetailDTO(
    @SerializedName("id") val id: String?,
    @SerializedName("icon") val icon: String?,
    @SerializedName("fullname") val fullName: String?,
    @SerializedName("fullname_en") val fullNameEn: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("description_en") val descriptionEn: String?,
    @SerializedName("short_desc_ar") val shortDescAr: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("tv_shows") val tvShowsList: List<ShowDTO>?,
    @SerializedName("radio_shows") val radioShowsList: List<ShowDTO>?
)
