/*
 * Exposes a Preferences flow as a Boolean flow of the high-quality download setting, mapping
 * through DownloadHighQualityMapCollector.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DownloadHighQualityMapFlow(
    private val upstream: Flow<Preferences>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call wraps the caller's collector in its own new mapping collector.
        upstream.collect(DownloadHighQualityMapCollector(collector))
    }
}
