/*
 * Stores the app language under APP_LANGUAGE as the output of CryptoManager.encryptString. The
 * instance is a suspend transform over MutablePreferences, the shape a DataStore edit block takes.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager

internal class AppLanguageEdit(
    private val appLanguage: String
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[DataStorePreferenceKeys.APP_LANGUAGE] = CryptoManager.encryptString(appLanguage)
    }
}
