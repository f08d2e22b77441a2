/*
 * Turns each Preferences snapshot into the decrypted watermark logo string and forwards it
 * downstream, giving one emission per snapshot.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences
import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager
import kotlinx.coroutines.flow.FlowCollector

class WatermarkLogoMapCollector(
    private val downstream: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val encryptedLogo = value[DataStorePreferenceKeys.WATERMARK_LOGO]
        // A missing WATERMARK_LOGO key gives an empty string instead of null, so downstream always
        // receives a String.
        val logo = encryptedLogo?.let { CryptoManager.decryptString(it).ifEmpty { "" } } ?: ""
        downstream.emit(logo)
    }
}
