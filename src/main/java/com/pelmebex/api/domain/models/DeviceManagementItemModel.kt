/*
 * Holds one device entry; key is the only property that can be reassigned after construction.
 */
package com.pelmebex.api.domain.models

data class DeviceManagementItemModel(
    val deviceId: String,
    val deviceName: String,
    val platform: String,
    var key: String,
    val channelUserDeviceId: String,
    val createdDate: String,
)
