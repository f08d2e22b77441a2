/*
 * Exposes a preferences flow as a flow of language strings; each collect subscribes upstream
 * through a fresh AppLanguageCollector wrapping the caller's collector.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * App language flow implementation
 */
class AppLanguageFlow(
    private val upstream: Flow<Preferences>
) : Flow<String> {
    
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(
            AppLanguageCollector(collector)
        )
    }
}
