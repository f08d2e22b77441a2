/*
 * Turns each preferences snapshot into the decrypted Firebase token and emits it to the wrapped
 * collector, one string per snapshot received.
 */
package com.pelmebex.api.data.repository

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences
import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager

class FirebaseTokenMapCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val firebaseToken = value[DataStorePreferenceKeys.FIREBASE_TOKEN]

        // When no token is stored, an empty string is emitted instead of null.
        val stringData =
            firebaseToken?.let { CryptoManager.decryptString(firebaseToken).ifEmpty { "" } } ?: ""

        collector.emit(stringData)
    }
}
