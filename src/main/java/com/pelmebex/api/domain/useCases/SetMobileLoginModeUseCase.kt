/*
 * Saves the mobile login mode flag to preferences.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SetMobileLoginModeUseCase(private val dataStore: DataStorePreferences) {

    /**
     * The write happens only when this flow is collected, once per collection.
     */
    operator fun invoke(isMobileMode: Boolean): Flow<Boolean> = flow {
        dataStore.setMobileLoginMode(isMobileMode)
    }
}
