package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetRentalVisibilityUseCase(
    private val dataPreferences: DataStorePreferences
) {
    /**
     * Returns the stored rental pages visibility flow; a value never stored reads as false.
     */
    operator fun invoke(): Flow<Boolean> {
        return dataPreferences.rentalPagesVisibility.map { it ?: false }
    }
}
