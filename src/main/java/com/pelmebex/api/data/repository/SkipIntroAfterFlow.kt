/*
 * Turns each DataStore preferences snapshot into the decrypted SKIP_INTRO_AFTER string, emitting
 * one value per snapshot through Collector, which collect wraps around the downstream collector.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences

import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SkipIntroAfterFlow(
    private val flow: Flow<Preferences>,
) : Flow<String> {
    override suspend fun collect(
        collector: FlowCollector<String>,
    ) {
        flow.collect(
            Collector(downstream = collector),
        )
    }

    private class Collector(
        private val downstream: FlowCollector<String>,
    ) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            val data = value[DataStorePreferenceKeys.SKIP_INTRO_AFTER]

            // When the key is absent, this empty default is emitted, so downstream always receives
            // a String and never null.
            var dataString = ""
            data?.let {
                dataString = CryptoManager.decryptString(it).ifEmpty { "" }
            }

            downstream.emit(dataString)
        }
    }
}
