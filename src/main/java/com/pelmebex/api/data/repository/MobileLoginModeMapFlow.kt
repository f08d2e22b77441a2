package com.pelmebex.api.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/**
 * Maps the stored preferences to the mobile login flag, like [Flow.map].
 */
class MobileLoginModeMapFlow(
    private val upstream: Flow<Preferences>
) : Flow<Boolean> {
    /**
     * Each collection collects upstream anew, emitting one flag per preferences value received.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        upstream.collect(MobileLoginModeMapCollector(collector))
}
