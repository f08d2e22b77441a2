/*
 * Stores a country list string under COUNTRY_LIST in preferences the caller passes in, after
 * passing it through CryptoManager.encryptString.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager

internal class SetCountryListPreferences(private val countryList: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // Replaces any prior value.
        preferences[DataStorePreferenceKeys.COUNTRY_LIST] = CryptoManager.encryptString(countryList)
    }
}
