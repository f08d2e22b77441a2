package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow

class GetAppLanguageUseCase(private val dataPreferences: DataStorePreferences) {
    /**
     * Passes the stored-language flow through unchanged, with no mapping or default.
     */
    operator fun invoke(): Flow<String> {
        return dataPreferences.getAppLanguage()
    }
}
