/*
 * Converts each Preferences snapshot into the decrypted watermark position and passes it to the
 * wrapped downstream collector.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences
import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager
import kotlinx.coroutines.flow.FlowCollector

class WatermarkPositionMapCollector(
    private val downstream: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val encryptedPosition = value[DataStorePreferenceKeys.WATERMARK_POSITION]
        // An absent WATERMARK_POSITION key gives an empty string, so downstream gets a non-null
        // value for every snapshot, including ones that lack the key.
        val position = encryptedPosition?.let { CryptoManager.decryptString(it).ifEmpty { "" } } ?: ""
        downstream.emit(position)
    }
}
