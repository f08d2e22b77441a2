package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow

class GetDownloadHighQualityUseCase (
    private val dataPreferences: DataStorePreferences,
) {

    /**
     * Exposes the stored download quality flag flow unchanged to callers.
     */
    operator fun invoke(): Flow<Boolean> = dataPreferences.downloadHighQuality

}
