/*
 * Saves the Wi-Fi-only download setting through the preferences store.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SetDownloadWifiOnlyUseCase(
    private val dataStore: DataStorePreferences
) {
    /**
     * The store call runs only when this flow is collected.
     */
    operator fun invoke(isWifiOnly: Boolean): Flow<Boolean> = flow {
        dataStore.setDownloadWifiOnly(isWifiOnly)
    }
}
