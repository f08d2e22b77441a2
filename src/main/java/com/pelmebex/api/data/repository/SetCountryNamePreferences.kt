/*
 * Puts a country name under COUNTRY_NAME, stored as CryptoManager.encryptString output.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager

internal class SetCountryNamePreferences(private val countryName: String) {
    /**
     * The value persists only if these preferences come from a DataStore edit block.
     */
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[DataStorePreferenceKeys.COUNTRY_NAME] = CryptoManager.encryptString(countryName)
    }
}
