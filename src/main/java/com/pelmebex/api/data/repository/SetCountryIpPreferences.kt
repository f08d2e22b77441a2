/*
 * Writes a country IP into caller-supplied preferences, storing CryptoManager.encryptString output
 * rather than the raw string.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager

internal class SetCountryIpPreferences(private val countryIP: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // Overwrites any earlier COUNTRY_IP value.
        preferences[DataStorePreferenceKeys.COUNTRY_IP] = CryptoManager.encryptString(countryIP)
    }
}
