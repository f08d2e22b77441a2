/*
 * Defines every user action the device management screen can emit. Two of them carry a device
 * item, which may be null; the rest are payload-free singletons.
 */
package com.view.presentation.screens.deviceManagement

import com.pelmebex.api.domain.models.DeviceManagementItemModel

sealed class DeviceManagementPageEvent {

    /**
     * The model is nullable, so this event can be raised without a device attached.
     */
    data class OnDeviceLogoutClicked(
        val model: DeviceManagementItemModel?
    ) : DeviceManagementPageEvent()

    data class OnDeviceDeleteClicked(
        val model: DeviceManagementItemModel?
    ) : DeviceManagementPageEvent()

    data object OnRetryClick : DeviceManagementPageEvent()

    data object OnLogoutClicked : DeviceManagementPageEvent()

    data object OnContinueClicked : DeviceManagementPageEvent()

    data object ResetAuthResult : DeviceManagementPageEvent()

    data object OnTVLoginConfirmationDialogClicked : DeviceManagementPageEvent()
}
