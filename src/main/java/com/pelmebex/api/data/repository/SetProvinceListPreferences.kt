/*
 * Stores a province list string under PROVINCE_LIST in caller-supplied preferences, as
 * CryptoManager.encryptString output.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager

internal class SetProvinceListPreferences(private val provinceList: String) {
    /**
     * Overwrites any previously stored province list.
     */
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[DataStorePreferenceKeys.PROVINCE_LIST] = CryptoManager.encryptString(provinceList)
    }
}
