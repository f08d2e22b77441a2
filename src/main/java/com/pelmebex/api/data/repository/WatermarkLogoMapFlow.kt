/*
 * Lazily maps a Preferences flow to watermark logo strings. Nothing runs until collect, which
 * wraps the caller's collector in WatermarkLogoMapCollector.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WatermarkLogoMapFlow(
    private val upstream: Flow<Preferences>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(WatermarkLogoMapCollector(collector))
    }
}
