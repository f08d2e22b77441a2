package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetNextEpisodePercentageUseCase(
    private val dataPreferences: DataStorePreferences
) {
    /**
     * The percentage is exposed as a String and not parsed here; never stored reads as "".
     */
    operator fun invoke(): Flow<String> {
        return dataPreferences.nextEpisodePercent.map { it ?: "" }
    }
}
