package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetWatermarkImageUseCase(private val dataPreferences: DataStorePreferences) {
    /**
     * Returns the stored watermark logo flow, with no checks; never stored reads as "".
     */
    operator fun invoke(): Flow<String> {
        return dataPreferences.watermarkLogo.map { it ?: "" }
    }
}
