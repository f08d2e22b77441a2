/*
 * Turns each Preferences snapshot into the decrypted province list string for the downstream
 * collector.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences
import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager
import kotlinx.coroutines.flow.FlowCollector

class ProvinceListCollector(private val downstream: FlowCollector<String>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key or an empty decrypted value is emitted as an empty string, never null.
        downstream.emit(value[DataStorePreferenceKeys.PROVINCE_LIST].let {
            it?.let { stored -> CryptoManager.decryptString(stored) }?.ifEmpty { null }
        } ?: "")
    }
}
