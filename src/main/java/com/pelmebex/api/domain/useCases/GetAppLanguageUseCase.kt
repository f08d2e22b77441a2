package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetAppLanguageUseCase(private val dataPreferences: DataStorePreferences) {
    /**
     * Passes the stored-language flow through; a language never stored reads as "".
     */
    operator fun invoke(): Flow<String> {
        return dataPreferences.appLanguage.map { it ?: "" }
    }
}
