/*
 * Turns each Preferences snapshot into the Wi-Fi-only download flag and passes it to the wrapped
 * downstream collector.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences
import com.pelmebex.api.common.DataStorePreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

internal class DownloadWifiOnlyMapCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Unlike the quality flag, an unset DOWNLOAD_WIFI_ONLY key sends true, so downloads are
        // Wi-Fi-only until a value is stored.
        downstream.emit(value[DataStorePreferenceKeys.DOWNLOAD_WIFI_ONLY] ?: true)
    }
}
