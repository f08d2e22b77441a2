/*
 * Gson model of one cast member with Arabic and English name and description fields.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Extending BaseDTO lets cast entries sit in a List<BaseDTO>. The thumbnail and trailer fields are
 * Any?, so Gson returns whatever shape the JSON holds, such as a map, string or number.
 */
data class CastDTO(

    @SerializedName("id")
    val id: String?,

    @SerializedName("fullname")
    val fullName: String?,

    @SerializedName("fullname_en")
    val fullNameEn: String?,

    @SerializedName("description")
    val description: String?,

    @SerializedName("description_en")
    val descriptionEn: String?,

    @SerializedName("icon")
    val icon: String?,

    @SerializedName("url")
    val url: String?,

    @SerializedName("thumbnail")
    val thumbnail: Any?,

    @SerializedName("type")
    val type: String?,

    @SerializedName("short_desc_ar")
    val shortDescAr: String?,

    @SerializedName("trailer")
    val trailer: Any?

) : BaseDTO()
