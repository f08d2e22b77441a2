/*
 * Bundles a list of device entries with login and device limits, both held as strings.
 */
package com.pelmebex.api.domain.models

data class DeviceManagementModel(
    val data: List<DeviceManagementItemModel>,
    val maxAllowedLogin: String,
    val maxAllowedDevices: String,
)
