/*
 * Saves the sub-profile string under the key that clearSubProfileData blanks, storing
 * CryptoManager.encryptString's result.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences

import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager

internal inline fun MutablePreferences.setSubProfileData(userModelStr: String) {
    this[DataStorePreferenceKeys.PROFILE_DATA] = CryptoManager.encryptString(userModelStr)
}
