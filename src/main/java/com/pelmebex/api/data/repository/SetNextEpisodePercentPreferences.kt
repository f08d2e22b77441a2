/*
 * Saves the next-episode percentage as text under NEXT_EPISODE_PERCENTAGE via
 * CryptoManager.encryptString.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager

/**
 * Taken as a String, so no numeric range check happens here.
 */
internal class SetNextEpisodePercentPreferences(private val nextEpisodePercent: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[DataStorePreferenceKeys.NEXT_EPISODE_PERCENTAGE] = CryptoManager.encryptString(nextEpisodePercent)
    }
}
