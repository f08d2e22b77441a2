package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetCountryIPUseCase (
    private val dataPreferences: DataStorePreferences,
) {

    /**
     * Passes the stored country IP flow through; an IP never stored reads as "".
     */
    operator fun invoke(): Flow<String> = dataPreferences.countryIP.map { it ?: "" }

}
