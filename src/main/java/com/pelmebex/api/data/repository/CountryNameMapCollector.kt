/*
 * Turns each Preferences snapshot into a decrypted country name and passes it to the wrapped
 * downstream collector, one string per snapshot.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences
import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager
import kotlinx.coroutines.flow.FlowCollector

internal class CountryNameMapCollector(
    private val downstream: FlowCollector<String>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // If COUNTRY_NAME is unset, an empty string is sent, so downstream always gets a non-null
        // value.
        downstream.emit(
            value[DataStorePreferenceKeys.COUNTRY_NAME]?.let { encrypted ->
                CryptoManager.decryptString(encrypted).ifEmpty { "" }
            } ?: ""
        )
    }
}
