/*
 * Turns a DeviceManagementViewModel into a callable that accepts DeviceManagementPageEvent values.
 */
package com.view.presentation.navigation

import com.view.presentation.screens.deviceManagement.DeviceManagementPageEvent
import com.view.presentation.screens.deviceManagement.DeviceManagementViewModel

/**
 * Because the class is private, only code in this file can build one, and each instance keeps a
 * single view model.
 */
private class DeviceManagementEventForwarder(
    val viewModel: DeviceManagementViewModel
) : (DeviceManagementPageEvent) -> Unit {
    override fun invoke(p1: DeviceManagementPageEvent) = viewModel.onEvent(p1)
}
