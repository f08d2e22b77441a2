package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow

class GetCountryIPUseCase (
    private val dataPreferences: DataStorePreferences,
) {

    /**
     * Passes the stored country IP flow straight through, unmodified.
     */
    operator fun invoke(): Flow<String> = dataPreferences.countryIP

}
