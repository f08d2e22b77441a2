/*
 * Authorizes a PIN through the auth repository and reports the outcome as a cold Flow of
 * Resource<AuthResult>, always starting with Loading. A successful repository result is passed on
 * unchanged. An unsuccessful one is still emitted as Success, so collectors must check the
 * successful flag, not just the Resource type. An INVALID_TOKEN error also clears the user data
 * kept in DataStorePreferences. The error block handed to useCaseHelper logs its value and emits
 * Resource.Error.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.AuthorizePinQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AuthorizedPinUseCase(
    private val repository: MangoAuthRepository,
    private val dataStoreRepository: DataStorePreferences
) {

    /**
     * mainUserModel defaults to null, so callers that omit it get failure results with no user
     * model attached.
     */
    operator fun invoke(
        query: AuthorizePinQuery,
        mainUserModel: UserModel? = null
    ): Flow<Resource<AuthResult>> = flow {
        useCaseHelper(
            {
                emit(Resource.Loading())
                val userModel = repository.authorizedPin(query)
                UtilMethods.logMethod("login1234_userModel", userModel)
                if (userModel.successful) {
                    emit(Resource.Success(userModel))
                } else {
                    // An invalid token means the stored session is no longer usable
                    if (userModel.errorMessage.equals("INVALID_TOKEN", true)) {
                        // This runs before the failure is emitted, so stored data is already
                        // cleared when the collector sees it.
                        dataStoreRepository.setUserData(null)
                    }
                    // Reports the caller's mainUserModel, not the repository's result, with
                    // successful false.
                    emit(
                        Resource.Success(
                            AuthResult(
                                successful = false,
                                errorMessage = userModel.errorMessage,
                                userModel = mainUserModel
                            )
                        )
                    )
                }
            },
            {
                UtilMethods.logMethod("login1234_2121_it", it)
                emit(Resource.Error(it))
            }
        )
    }

}
