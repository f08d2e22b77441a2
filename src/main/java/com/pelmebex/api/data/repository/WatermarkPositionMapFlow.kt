/*
 * Lazily maps a Preferences flow to watermark position strings. Each collect call wraps the
 * caller's collector in WatermarkPositionMapCollector and collects upstream.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WatermarkPositionMapFlow(
    private val upstream: Flow<Preferences>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(WatermarkPositionMapCollector(collector))
    }
}
