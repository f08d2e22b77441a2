package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetCountryCodeUseCase (
    private val dataPreferences: DataStorePreferences,
) {

    /**
     * Exposes the stored country code flow; a code never stored reads as "".
     */
    operator fun invoke(): Flow<String> = dataPreferences.countryCode.map { it ?: "" }

}
