package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetDownloadHighQualityUseCase (
    private val dataPreferences: DataStorePreferences,
) {

    /**
     * Exposes the stored download quality flag flow; a value never stored reads as false.
     */
    operator fun invoke(): Flow<Boolean> = dataPreferences.downloadHighQuality.map { it ?: false }

}
