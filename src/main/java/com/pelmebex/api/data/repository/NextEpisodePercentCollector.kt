/*
 * Turns each Preferences snapshot into the decrypted next-episode percentage string and passes it
 * to the downstream collector.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences
import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager
import kotlinx.coroutines.flow.FlowCollector

class NextEpisodePercentCollector(private val downstream: FlowCollector<String>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key and a value that decrypts to an empty string both come out as an empty
        // string, never null.
        downstream.emit(value[DataStorePreferenceKeys.NEXT_EPISODE_PERCENTAGE].let {
            it?.let { stored -> CryptoManager.decryptString(stored) }
                ?.ifEmpty { null }
        } ?: "")
    }
}
