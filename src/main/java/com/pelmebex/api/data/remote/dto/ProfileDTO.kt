package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

data class ProfileDTO(
    @SerializedName("id") val id: String?,
    @SerializedName("username") val username: String?,
    @SerializedName("firstname") val firstname: String?,
    @SerializedName("token") val token: String?,
    @SerializedName("profile_type") val profileType: String?,
    @SerializedName("character") val character: CharacterDTO?
)
