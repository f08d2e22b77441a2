package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

data class CharacterDTO(
    @SerializedName("id") val id: String?,
    @SerializedName("fullname") val fullname: String?,
    @SerializedName("fullname_en") val fullnameEn: String?,
    @SerializedName("icon") val icon: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("description_en") val descriptionEn: String?
)
