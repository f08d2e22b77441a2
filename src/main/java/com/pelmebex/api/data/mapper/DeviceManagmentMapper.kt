/*
 * Converts the device-management response and its per-device items into domain models. The
 * top-level mapper calls the item mapper once per entry, and missing values become empty strings
 * or an empty list.
 */
package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.remote.dto.DeviceManagementDTO
import com.pelmebex.api.data.remote.dto.DeviceManagementItemDTO
import com.pelmebex.api.domain.models.DeviceManagementItemModel
import com.pelmebex.api.domain.models.DeviceManagementModel

fun DeviceManagementDTO.toDeviceManagementModel(): DeviceManagementModel {
    return DeviceManagementModel(
        data = this.data?.map { deviceMangaement-> deviceMangaement.toDeviceManagementModel() } ?: listOf(),
        maxAllowedLogin = this.maxAllowedLogin ?: "",
        maxAllowedDevices = this.maxAllowedDevices ?: ""
    )
}

/**
 * Shares its name with the top-level mapper but extends the item DTO type, so overload resolution
 * picks this one for each element of data.
 */
fun DeviceManagementItemDTO.toDeviceManagementModel(): DeviceManagementItemModel {
    return DeviceManagementItemModel(
        deviceId = this.deviceId?:"",
        deviceName = this.deviceName?:"",
        platform = this.platform?:"",
        key = this.key?:"",
        channelUserDeviceId = this.channelUserDeviceId?:"",
        createdDate = this.createdDate?:""
    )
}
