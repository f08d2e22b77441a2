package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

data class DeviceManagementItemDTO(
    @SerializedName("device_id") val deviceId: String?,
    @SerializedName("device_name") val deviceName: String?,
    @SerializedName("platform") val platform: String?,
    @SerializedName("key") val key: String?,
    @SerializedName("channel_user_device_id") val channelUserDeviceId: String?,
    @SerializedName("created_date") val createdDate: String?
)
