/*
 * Stores the mobile login flag as a plain Boolean under ENABLE_MOBILE_LOGIN.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import com.pelmebex.api.common.DataStorePreferenceKeys

internal class SetMobileLoginModePreferences(private val enableMobileLogin: Boolean) {
    /**
     * Changes persist only within a DataStore edit transaction.
     */
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[DataStorePreferenceKeys.ENABLE_MOBILE_LOGIN] = enableMobileLogin
    }
}
