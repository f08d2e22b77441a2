package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow

class GetContinueAsGuestButtonVisibilityUseCase (
    private val dataPreferences: DataStorePreferences,
) {

    /**
     * Returns the stored preference flow as is, with no mapping.
     */
    operator fun invoke(): Flow<Boolean> = dataPreferences.continueAsGuestButtonVisibility

}
