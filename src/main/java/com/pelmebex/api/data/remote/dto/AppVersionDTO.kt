/*
 * Carries per-platform app version data parsed by Gson, mapping snake_case JSON keys to camelCase
 * properties; every property is nullable, so a key missing from the response leaves null.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * appId is typed Any?, so Gson returns whatever JSON type arrives: a Double for numbers, a String
 * for text and a map for objects.
 */
data class AppVersionDTO(
    @SerializedName("id")
    val id: String?,

    @SerializedName("user_id")
    val userId: String?,

    @SerializedName("app_id")
    val appId: Any?,

    @SerializedName("android")
    val android: String?,

    @SerializedName("android_code")
    val androidCode: String?,

    @SerializedName("ios")
    val ios: String?,

    @SerializedName("apple_tv")
    val appleTv: String?,

    @SerializedName("android_tv")
    val androidTv: String?,

    @SerializedName("android_tv_code")
    val androidTvCode: String?,

    @SerializedName("dismiss")
    val dismiss: String?,

    @SerializedName("samsung")
    val samsung: String?,

    @SerializedName("lg")
    val lg: String?,

    @SerializedName("huawei")
    val huawei: String?,

    @SerializedName("huawei_tv")
    val huaweiTv: String?,

    @SerializedName("firetv")
    val firetv: String?
)
