/*
 * Passes the stored user data flow through unchanged; it can hold null, which
 * GetTokenForProfileUseCase stores on an invalid token.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow

class GetUserDataUseCase(private val dataPreferences: DataStorePreferences) {
    operator fun invoke(): Flow<UserModel?> {
        return dataPreferences.userData
    }
}
