/*
 * Runs a main-profile update as a cold flow: each collection emits Loading, calls the repository,
 * then emits a single Success whose AuthResult carries the response's success flag. On success the
 * returned user data is saved before Success is emitted, so a collector that reads stored
 * preferences after Success sees the new data. Whatever useCaseHelper passes to onError is logged
 * and emitted as Resource.Error.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.UpdateMainProfileQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Updates the main account profile and stores the returned user data.
 * An invalid token clears the stored user data.
 */
class UpdateMainAccountUseCase(
    private val repository: MangoAuthRepository,
    private val dataStoreRepository: DataStorePreferences
) {
    /**
     * Nothing runs until the returned flow is collected, and each new collection repeats the
     * network call.
     */
    operator fun invoke(query: UpdateMainProfileQuery): Flow<Resource<AuthResult>> = flow {
        useCaseHelper(onSuccess = {
            emit(Resource.Loading())

            val response = repository.updateProfile(
                query = query
            )
            UtilMethods.logMethod("login1234_userModel", response)
            if (response.success) {
                dataStoreRepository.setUserData(response)
                emit(
                    Resource.Success(
                        AuthResult(successful = true)
                    )
                )
            }
            else {
                // The comparison ignores case, so "invalid_token" also matches; any other error
                // message leaves the stored user data as it was.
                if (response.errorMessage.equals("INVALID_TOKEN", true)) {
                    dataStoreRepository.setUserData(null)
                }
                // A failed update is still emitted as Success, so callers must check
                // AuthResult.successful and errorMessage rather than the Resource type.
                emit(
                    Resource.Success(
                        AuthResult(
                            successful = false,
                            errorMessage = response.errorMessage,
                        )
                    )
                )
            }
        }, onError = { _it ->
            UtilMethods.logMethod("login1234_2121_it", _it)
            emit(Resource.Error(_it))
        })
    }
}
