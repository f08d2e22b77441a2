package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences

import kotlinx.coroutines.flow.Flow

class GetDownloadWifiOnlyUseCase(
    private val dataPreferences: DataStorePreferences
) {

    /**
     * Returns the preference flow itself, so collectors see its emissions unchanged.
     */
    operator fun invoke(): Flow<Boolean> {
        return dataPreferences.downloadWifiOnly
    }

}
