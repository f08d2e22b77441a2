package com.pelmebex.api.data.remote.dto

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * The user object under UserDTO.data. activePlan stays a raw JsonElement; only an object is read
 * as a plan.
 */
data class UserDataDTO(
    @SerializedName("id") val id: String?,
    @SerializedName("username") val username: String?,
    @SerializedName("firstname") val firstname: String?,
    @SerializedName("lastname") val lastname: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("mobile") val mobile: String?,
    @SerializedName("gender") val gender: String?,
    @SerializedName("birthday_full") val birthdayFull: String?,
    @SerializedName("country") val country: String?,
    @SerializedName("city") val city: String?,
    @SerializedName("verified") val verified: String?,
    @SerializedName("phone_code") val phoneCode: String?,
    @SerializedName("token") val token: String?,
    @SerializedName("profiles") val profiles: List<ProfileDTO>?,
    @SerializedName("active_plan") val activePlan: JsonElement?,
    @SerializedName("reminder_id") val reminderId: String?
)
