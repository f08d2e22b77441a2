/*
 * Stores the country code under COUNTRY_CODE as the output of CryptoManager.encryptString. It is a
 * suspend MutablePreferences transform, and it replaces any earlier value under that key.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager

internal class CountryCodeEdit(
    private val countryCode: String
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[DataStorePreferenceKeys.COUNTRY_CODE] = CryptoManager.encryptString(countryCode)
    }
}
