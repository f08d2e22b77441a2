/*
 * Reads the encrypted country list from each preferences snapshot, decrypts it with CryptoManager
 * and passes the text on to the wrapped collector.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences
import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager
import kotlinx.coroutines.flow.FlowCollector

class CountryListFlowCollector(
    private val downstream: FlowCollector<String>
) : FlowCollector<Preferences> {

    // Emits the decrypted stored value, or an empty string when nothing is stored.
    override suspend fun emit(value: Preferences) {
        val encrypted = value[DataStorePreferenceKeys.COUNTRY_LIST]

        // A missing key still emits, so every snapshot yields one value.
        val decrypted = if (encrypted == null) "" else {
            val sequence = CryptoManager.decryptString(encrypted)
            // An empty decryption result also becomes an empty string, which downstream cannot
            // tell apart from a missing key.
            if (sequence.isEmpty()) {
                ""
            } else {
                sequence.toString()
            }
        }

        downstream.emit(decrypted)
    }
}
