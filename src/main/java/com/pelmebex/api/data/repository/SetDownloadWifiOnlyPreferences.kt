/*
 * Records the Wi-Fi-only download setting as a plain Boolean under DOWNLOAD_WIFI_ONLY in
 * caller-supplied preferences.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import com.pelmebex.api.common.DataStorePreferenceKeys

internal class SetDownloadWifiOnlyPreferences(private val isWifiOnly: Boolean) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // Stored unencrypted, unlike the string settings.
        preferences[DataStorePreferenceKeys.DOWNLOAD_WIFI_ONLY] = isWifiOnly
    }
}
