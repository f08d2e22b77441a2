/*
 * Adapts a preferences flow into a flow of continue-as-guest flags; each collect call subscribes
 * upstream through its own ContinueAsGuestCollector, suspending until upstream completes.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Continue as guest flow implementation
 */
class ContinueAsGuestFlow(
    private val upstream: Flow<Preferences>
) : Flow<Boolean> {
    
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            ContinueAsGuestCollector(collector)
        )
    }
}
