package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetMobileLoginModeUseCase(
    private val dataPreferences: DataStorePreferences
) {
    /**
     * Passes the stored mobile login mode flow through; a value never stored reads as false.
     */
    operator fun invoke(): Flow<Boolean> {
        return dataPreferences.mobileLoginMode.map { it ?: false }
    }
}
