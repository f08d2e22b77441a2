/*
 * Stores a Firebase token under FIREBASE_TOKEN in the given preferences, keeping only the
 * CryptoManager.encryptString output.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager

internal class SetFirebaseTokenPreferences(private val firebaseToken: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // Earlier tokens are overwritten, not kept.
        preferences[DataStorePreferenceKeys.FIREBASE_TOKEN] = CryptoManager.encryptString(firebaseToken)
    }
}
