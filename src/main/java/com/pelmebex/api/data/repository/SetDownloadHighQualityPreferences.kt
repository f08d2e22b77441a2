/*
 * Records the download quality choice as a plain Boolean under DOWNLOAD_QUALITY, with no
 * encryption step.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import com.pelmebex.api.common.DataStorePreferenceKeys

internal class SetDownloadHighQualityPreferences(private val isHighQuality: Boolean) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // Overwrites any previous value.
        preferences[DataStorePreferenceKeys.DOWNLOAD_QUALITY] = isHighQuality
    }
}
