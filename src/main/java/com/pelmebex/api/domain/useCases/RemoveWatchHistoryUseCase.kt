/*
 * Removes watch history through the repository and exposes the outcome as a Flow of Resource
 * states: Loading first, then the AuthResult. When the failure message equals INVALID_TOKEN,
 * ignoring case, the saved user data is set to null before the result is emitted. Whatever
 * useCaseHelper hands to onError is logged and emitted as Resource.Error.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.RemoveWatchHistoryQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RemoveWatchHistoryUseCase (
    private val repository: MangoRepository,
    private val dataStoreRepository:DataStorePreferences
) {

    operator fun invoke(query: RemoveWatchHistoryQuery): Flow<Resource<AuthResult>> =
        flow {
            useCaseHelper(
                onSuccess = {
                    emit(Resource.Loading())
                    val authResult = repository.removeWatchHistory(query)
                    UtilMethods.logMethod("login1234_userModel", authResult)
                    if (authResult.successful)
                        emit(Resource.Success(authResult))
                    else {
                        // An invalid token means the stored session is stale, so drop the saved user
                        if(authResult.errorMessage.equals("INVALID_TOKEN", ignoreCase = true))
                            dataStoreRepository.setUserData(null)
                        // A rejected request is still emitted as Success, so collectors must check
                        // successful and errorMessage.
                        emit(Resource.Success(authResult))
                    }
                },
                onError = {
                    UtilMethods.logMethod("login1234_2121_it", it)
                    emit(Resource.Error(it))
                })
        }

}
