package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * showList is typed with ShowDTO because Gson cannot build the abstract BaseDTO.
 */
data class RecommendationDTO(
    @SerializedName("section_title") val sectionTitle: String?,
    @SerializedName("section_title_en") val sectionTitleEn: String?,
    @SerializedName("shows") val showList: List<ShowDTO>?
)
