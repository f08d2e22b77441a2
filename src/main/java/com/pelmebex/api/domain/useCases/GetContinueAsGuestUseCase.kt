package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetContinueAsGuestUseCase (
    private val dataPreferences: DataStorePreferences,
) {

    /**
     * Hands back the preference flow; a value never stored reads as false.
     */
    operator fun invoke(): Flow<Boolean> = dataPreferences.continueAsGuest.map { it ?: false }

}
