package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

data class LabelDTO(
    @SerializedName("name") val name: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("category_id") val categoryId: String?
)
