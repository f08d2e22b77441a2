package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Both limits arrive as numeric strings.
 */
data class DeviceManagementDTO(
    @SerializedName("data") val data: List<DeviceManagementItemDTO>?,
    @SerializedName("max_allowed_login") val maxAllowedLogin: String?,
    @SerializedName("max_allowed_devices") val maxAllowedDevices: String?
)
