package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow

class GetNextEpisodePercentageUseCase(
    private val dataPreferences: DataStorePreferences
) {
    /**
     * The percentage is exposed as a String and not parsed here.
     */
    operator fun invoke(): Flow<String> {
        return dataPreferences.getNextEpisodePercent()
    }
}
