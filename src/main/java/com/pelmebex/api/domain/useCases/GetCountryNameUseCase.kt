package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetCountryNameUseCase (
    private val dataPreferences: DataStorePreferences,
) {

    /**
     * Returns the stored country name flow; a name never stored reads as "".
     */
    operator fun invoke(): Flow<String> = dataPreferences.countryName.map { it ?: "" }

}
