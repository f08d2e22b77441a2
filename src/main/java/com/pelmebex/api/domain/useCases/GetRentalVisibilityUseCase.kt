package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow

class GetRentalVisibilityUseCase(
    private val dataPreferences: DataStorePreferences
) {
    /**
     * Returns the stored rental pages visibility flow without any transformation.
     */
    operator fun invoke(): Flow<Boolean> {
        return dataPreferences.getRentalPagesVisibility()
    }
}
