package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow

class GetContinueAsGuestUseCase (
    private val dataPreferences: DataStorePreferences,
) {

    /**
     * Hands back the preference flow directly; no default or transformation here.
     */
    operator fun invoke(): Flow<Boolean> = dataPreferences.continueAsGuest

}
