package com.pelmebex.api.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/**
 * Maps the stored preferences to the set of home page dialogs, like [Flow.map].
 */
class HomePageDialogMapFlow(
    private val upstream: Flow<Preferences>
) : Flow<Set<String>> {
    /**
     * Accepts a Flow collector, to actually convert the data
     */
    override suspend fun collect(collector: FlowCollector<Set<String>>) =
        upstream.collect(HomePageDialogMapCollector(collector))
}
