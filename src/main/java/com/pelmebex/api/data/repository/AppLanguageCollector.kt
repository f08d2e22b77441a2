/*
 * Turns each preferences snapshot into a language string: it reads the encrypted language entry,
 * decrypts it and hands the text to the wrapped downstream collector.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences

import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager

import kotlinx.coroutines.flow.FlowCollector

/**
 * App language collector implementation
 */
class AppLanguageCollector(
    private val downstream: FlowCollector<String>
) : FlowCollector<Preferences> {
    
    override suspend fun emit(value: Preferences) {
        val encryptedLanguage = value[DataStorePreferenceKeys.APP_LANGUAGE]
        // No stored entry yields an empty string rather than skipping the emission.
        val decryptedLanguage = if (encryptedLanguage != null) {
            CryptoManager.decryptString(encryptedLanguage).ifEmpty { "" }
        } else {
            ""
        }
        downstream.emit(decryptedLanguage)
    }
}
