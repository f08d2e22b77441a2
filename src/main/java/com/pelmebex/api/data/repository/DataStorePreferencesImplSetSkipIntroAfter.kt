/*
 * Saves the skip-intro-after value in preferences as the output of CryptoManager.encryptString,
 * replacing any earlier value.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences

import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager

/**
 * Call this only inside a DataStore edit block, which supplies the MutablePreferences and commits
 * the write.
 */
internal inline fun MutablePreferences.setSkipIntroAfter(skipIntroAfter: String) {
    this[DataStorePreferenceKeys.SKIP_INTRO_AFTER] =
        CryptoManager.encryptString(skipIntroAfter)
}
