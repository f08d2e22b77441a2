/*
 * Adapts a Preferences flow into a flow of country-name strings by routing every upstream snapshot
 * through CountryNameMapCollector.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CountryNameMapFlow(
    private val upstream: Flow<Preferences>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collect call wraps the caller's collector in its own new CountryNameMapCollector.
        upstream.collect(CountryNameMapCollector(collector))
    }
}
