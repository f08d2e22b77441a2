/*
 * Carries a genre's detail fields, the same keys as GenreDTO minus rental configuration, each
 * nullable so absent JSON keys read as null.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

data class GenreDetailDTO(
    @SerializedName("id") val id: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("title_en") val titleEn: String?,
    @SerializedName("user_id") val userId: String?,
    @SerializedName("img_url") val imgUrl: String?,
    @SerializedName("featured") val featured: String?,
    @SerializedName("kids") val kids: String?
)
