/*
 * Maps a Preferences flow to a flow of the next-episode percentage string.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NextEpisodePercentFlow(private val upstream: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collect call wraps its own new collector, so separate collections share no state.
        upstream.collect(NextEpisodePercentCollector(collector))
    }
}
