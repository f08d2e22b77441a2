package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetSkipIntroAfterUseCase(
    private val dataPreferences: DataStorePreferences
) {
    /**
     * The skip-intro value passes through as a String, unparsed; never stored reads as "".
     */
    operator fun invoke(): Flow<String> {
        return dataPreferences.skipIntroAfter.map { it ?: "" }
    }
}
