/*
 * Adapts a two-argument key function into the per-index key lambda a lazy list takes, looking up
 * each item by its index.
 */
package com.view.presentation.screens.deviceManagement

import com.pelmebex.api.domain.models.DeviceManagementItemModel

private class DeviceManagementItemKey(
    private val key: (Int, Any) -> Any,
    private val items: List<DeviceManagementItemModel>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
