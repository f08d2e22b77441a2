package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow

class GetSkipIntroAfterUseCase(
    private val dataPreferences: DataStorePreferences
) {
    /**
     * The skip-intro value passes through as a String, unparsed.
     */
    operator fun invoke(): Flow<String> {
        return dataPreferences.getSkipIntroAfter()
    }
}
