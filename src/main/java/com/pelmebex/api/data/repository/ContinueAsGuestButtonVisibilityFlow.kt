/*
 * Presents a preferences flow as a flow of button visibility flags; collecting it collects
 * upstream through a new ContinueAsGuestButtonVisibilityCollector, so each snapshot yields one
 * Boolean.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Continue as guest button visibility flow implementation
 */
class ContinueAsGuestButtonVisibilityFlow(
    private val upstream: Flow<Preferences>
) : Flow<Boolean> {
    
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            ContinueAsGuestButtonVisibilityCollector(collector)
        )
    }
}
