/*
 * Renders one device row of a lazy list. It takes the item at the given index and passes it to
 * DeviceManagementItemView, turning the row's logout and delete callbacks into
 * DeviceManagementPageEvent values sent through onEvent.
 */
package com.view.presentation.screens.deviceManagement

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.pelmebex.api.domain.models.DeviceManagementItemModel
import com.view.presentation.screens.deviceManagement.components.DeviceManagementItemView

private class DeviceManagementItemContent(
    private val items: List<DeviceManagementItemModel>,
    private val onEvent: ((DeviceManagementPageEvent) -> Unit)?,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]

        DeviceManagementItemView(
            model = item,
            onLogoutClick = {
                onEvent?.invoke(DeviceManagementPageEvent.OnDeviceLogoutClicked(it))
            },
            onDeleteClick = {
                onEvent?.invoke(DeviceManagementPageEvent.OnDeviceDeleteClicked(it))
            },
        )
    }
}
