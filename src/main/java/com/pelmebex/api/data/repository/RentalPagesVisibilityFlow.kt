/*
 * Maps a Preferences flow to a Boolean flow of the rental visibility flag.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RentalPagesVisibilityFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emits one value for each upstream snapshot, even when the flag has not changed.
        upstream.collect(RentalPagesVisibilityCollector(collector))
    }
}
