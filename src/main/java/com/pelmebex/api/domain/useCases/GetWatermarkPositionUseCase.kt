package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow

class GetWatermarkPositionUseCase(private val dataPreferences: DataStorePreferences) {
    /**
     * Returns the stored watermark position flow as is, with no checks.
     */
    operator fun invoke(): Flow<String> {
        return dataPreferences.getWatermarkPosition()
    }
}
