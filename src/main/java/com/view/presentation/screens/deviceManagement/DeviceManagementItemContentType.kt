/*
 * Gives a lazy-list content type for each index; every index yields null, so all device rows share
 * one type.
 */
package com.view.presentation.screens.deviceManagement

import com.pelmebex.api.domain.models.DeviceManagementItemModel

private class DeviceManagementItemContentType(
    private val items: List<DeviceManagementItemModel>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
