/*
 * Holds one animated ad entry parsed by Gson; every property is a nullable String, so keys absent
 * from the JSON stay null and callers must parse the timing values themselves.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

data class AnimatedAdsDTO(
    @SerializedName("image_url")
    val imageUrl: String?,

    @SerializedName("external_url")
    val externalUrl: String?,

    @SerializedName("start_time")
    val startTime: String?,

    @SerializedName("duration")
    val duration: String?,

    @SerializedName("countries")
    val countries: String?,

    @SerializedName("position")
    val position: String?
)
