package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow

class GetCountryNameUseCase (
    private val dataPreferences: DataStorePreferences,
) {

    /**
     * Returns the stored country name flow without any transformation.
     */
    operator fun invoke(): Flow<String> = dataPreferences.countryName

}
