/*
 * Deletes an account through the auth repository and reports progress as a flow of Resource
 * states: Loading, then Success with the repository result, or Error when useCaseHelper routes a
 * failure to onError. Stored user data is cleared after a successful deletion, and also after a
 * failure whose message is INVALID_TOKEN; any other failure keeps it.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.DeleteAccountQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.utils.UtilMethods.logMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DeleteMainAccountUseCase(
    private val repository: MangoAuthRepository,
    private val dataStoreRepository: DataStorePreferences
) {
    /**
     * Success wraps the result even when result.successful is false, so collectors must inspect
     * the AuthResult itself.
     */
    operator fun invoke(query: DeleteAccountQuery): Flow<Resource<AuthResult>> = flow {
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading<AuthResult>())
                val result = repository.deleteAccount(query)
                logMethod("login1234_userModel", result)
                if (result.successful.not()) {
                    // An invalid token means the stored session is no longer usable
                    if (result.errorMessage.equals("INVALID_TOKEN", ignoreCase = true)) {
                        dataStoreRepository.setUserData(null)
                    }
                } else {
                    // Storage is cleared before Success is emitted, so collectors reacting to
                    // Success already see no saved user.
                    dataStoreRepository.setUserData(null)
                }
                emit(Resource.Success(result))
            },
            onError = {
                logMethod("login1234_2121_it", it)
                emit(Resource.Error<AuthResult>(it))
            }
        )
    }
}
