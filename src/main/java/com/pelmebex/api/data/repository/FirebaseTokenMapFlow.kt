package com.pelmebex.api.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/**
 * Maps the stored preferences to the decrypted Firebase token, like [Flow.map].
 */
class FirebaseTokenMapFlow(
    private val upstream: Flow<Preferences>
) : Flow<String> {
    /**
     * Accepts a FlowCollector, to actually convert the data
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each upstream preferences emission passes through the wrapping collector, which decrypts
        // it before forwarding downstream.
        upstream.collect(FirebaseTokenMapCollector(collector))
    }
}
