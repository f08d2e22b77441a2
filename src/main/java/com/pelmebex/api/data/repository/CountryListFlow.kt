/*
 * Adapts a stream of preferences snapshots into a stream of strings, one string per snapshot.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CountryListFlow(private val upstream: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collect call wraps its own collector, so collectors share no state.
        upstream.collect(CountryListFlowCollector(collector))
    }
}
