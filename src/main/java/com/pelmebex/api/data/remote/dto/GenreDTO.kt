/*
 * Carries one genre as Gson parses it; every field is a nullable String except the nested rental
 * configuration.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * The featured and kids flags stay raw strings, so callers interpret them.
 */
data class GenreDTO(
    @SerializedName("id") val id: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("title_en") val titleEn: String?,
    @SerializedName("user_id") val userId: String?,
    @SerializedName("img_url") val imgUrl: String?,
    @SerializedName("featured") val featured: String?,
    @SerializedName("kids") val kids: String?,
    @SerializedName("rental_config") val rentalConfig: RentalConfigDTO?
)
