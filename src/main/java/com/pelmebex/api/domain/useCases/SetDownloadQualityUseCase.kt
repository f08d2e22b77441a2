/*
 * Saves whether downloads use high quality through the preferences store; the write runs each time
 * the returned flow is collected.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SetDownloadQualityUseCase(
    private val dataStore: DataStorePreferences
) {
    operator fun invoke(isHighQuality: Boolean): Flow<Boolean> = flow {
        dataStore.setDownloadHighQuality(isHighQuality)
    }
}
