/*
 * Exposes the stored Firebase token as a non-null string flow, mapping each null value to an empty
 * string.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class GetFirebaseTokenUseCase(
    private val dataStore: DataStorePreferences
) {

    operator fun invoke(): Flow<String> = flow {
        emitAll(dataStore.firebaseToken.map { it ?: "" })
    }

}
