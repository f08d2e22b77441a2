/*
 * Reads the mobile login flag from each preferences snapshot and emits it to the wrapped
 * collector.
 */
package com.pelmebex.api.data.repository

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences
import com.pelmebex.api.common.DataStorePreferenceKeys

class MobileLoginModeMapCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val enableMobileLogin = value[DataStorePreferenceKeys.ENABLE_MOBILE_LOGIN]
        // An unset flag counts as false, so collectors never receive null.
        collector.emit(enableMobileLogin ?: false)
    }
}
