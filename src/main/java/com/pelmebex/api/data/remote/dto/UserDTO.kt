/*
 * Gson maps a response envelope onto these nullable fields. data and responseData are kept as raw
 * JsonElement trees, so this class does not fix their shape.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class UserDTO(  
    @SerializedName("success")
    val success: String?,
    @SerializedName("data")
    val data: JsonElement?,
    @SerializedName("error")
    val error: String?,
    @SerializedName("details")
    val details: List<String>?,
    @SerializedName("limited_login")
    val limitedLogin: String?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("response_data")
    val responseData: JsonElement?
)
