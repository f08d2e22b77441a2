/*
 * Gson maps one ad marker's capitalized JSON keys onto nullable properties, with the offset kept
 * as text.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

data class OmnyAdMarkerDTO(
    @SerializedName("Offset") val offset: String?,
    @SerializedName("MaxNumberOfAds") val maxNumberOfAds: Int?,
    @SerializedName("AdMarkerType") val adMarkerType: String?
)
