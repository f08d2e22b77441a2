package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetDownloadWifiOnlyUseCase(
    private val dataPreferences: DataStorePreferences
) {

    /**
     * Returns the preference flow; a value never stored reads as true (Wi-Fi only).
     */
    operator fun invoke(): Flow<Boolean> {
        return dataPreferences.downloadWifiOnly.map { it ?: true }
    }

}
