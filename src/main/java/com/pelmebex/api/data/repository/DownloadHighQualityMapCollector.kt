/*
 * Turns each Preferences snapshot into the high-quality download flag and passes it to the wrapped
 * downstream collector.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences
import com.pelmebex.api.common.DataStorePreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

internal class DownloadHighQualityMapCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset DOWNLOAD_QUALITY key sends false, so high quality stays off until a value is
        // stored.
        downstream.emit(value[DataStorePreferenceKeys.DOWNLOAD_QUALITY] ?: false)
    }
}
