/*
 * Saves the continue-as-guest flag through the preferences store inside a cold flow, so the write
 * runs only when the flow is collected.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SetContinueAsGuestUseCase(
    private val dataStore: DataStorePreferences
) {
    operator fun invoke(isContinueAsGuest: Boolean): Flow<Unit> = flow {
        dataStore.setContinueAsGuest(isContinueAsGuest)
    }
}
