/*
 * Stores the app language in DataStorePreferences only when the returned flow is collected,
 * because flow builders are cold.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SetAppLanguageUseCase(private val dataStore: DataStorePreferences) {

    operator fun invoke(appLanguage: String): Flow<String> = flow {
        dataStore.setAppLanguage(appLanguage)
    }
}
