package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow

class GetCountryCodeUseCase (
    private val dataPreferences: DataStorePreferences,
) {

    /**
     * Exposes the stored country code flow unchanged to collectors.
     */
    operator fun invoke(): Flow<String> = dataPreferences.countryCode

}
