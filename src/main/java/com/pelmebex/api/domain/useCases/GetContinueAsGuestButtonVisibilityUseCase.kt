package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetContinueAsGuestButtonVisibilityUseCase (
    private val dataPreferences: DataStorePreferences,
) {

    /**
     * Returns the stored preference flow; a value never stored reads as false.
     */
    operator fun invoke(): Flow<Boolean> = dataPreferences.continueAsGuestButtonVisibility.map { it ?: false }

}
