/*
 * Saves the given Firebase token string through the preferences store as a flow; each collection
 * makes one write and then completes.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SetFirebaseTokenUseCase(
    private val dataStore: DataStorePreferences
) {
    operator fun invoke(firebaseToken: String): Flow<Unit> = flow {
        dataStore.setFirebaseToken(firebaseToken)
    }
}
