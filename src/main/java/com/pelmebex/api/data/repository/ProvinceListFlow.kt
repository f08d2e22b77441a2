/*
 * Maps a Preferences flow to a flow of the province list string.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProvinceListFlow(private val upstream: Flow<Preferences>) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        // Decoding happens inside ProvinceListCollector, once for each upstream snapshot.
        upstream.collect(ProvinceListCollector(collector))
    }
}
