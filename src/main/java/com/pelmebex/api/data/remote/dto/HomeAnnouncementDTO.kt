package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * item_details carries the announced item; only its id and radio flags are read.
 */
data class HomeAnnouncementDTO(
    @SerializedName("id") val id: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("title_ar") val titleAr: String?,
    @SerializedName("title_en") val titleEn: String?,
    @SerializedName("img") val img: String?,
    @SerializedName("item_id") val itemId: String?,
    @SerializedName("is_login") val isLogin: String?,
    @SerializedName("item_details") val itemDetails: LiveChannelDTO?
)
