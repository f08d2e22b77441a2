/*
 * Saves the user model string under the key that clearUserData blanks, after passing it through
 * CryptoManager.encryptString.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences

import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager

internal inline fun MutablePreferences.setUserData(userModelStr: String) {
    this[DataStorePreferenceKeys.USER_DATA] = CryptoManager.encryptString(userModelStr)
}
