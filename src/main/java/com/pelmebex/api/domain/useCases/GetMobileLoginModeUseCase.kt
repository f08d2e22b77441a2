package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow

class GetMobileLoginModeUseCase(
    private val dataPreferences: DataStorePreferences
) {
    /**
     * Passes the stored mobile login mode flow through unchanged.
     */
    operator fun invoke(): Flow<Boolean> {
        return dataPreferences.getMobileLoginMode()
    }
}
