/*
 * Turns a request to hide an item from resume watching into a Flow of Resource states. On
 * collection it emits Loading, calls the repository and then emits Success with the returned
 * AuthResult, whatever that result holds. The onError lambda given to useCaseHelper emits Error
 * with the value it gets.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.HideResumeWatchingQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class HideResumeWatchingUseCase(private val repository: MangoRepository) {
    operator fun invoke(query: HideResumeWatchingQuery): Flow<Resource<AuthResult>> {
        return flow {
            useCaseHelper(
                onSuccess = {
                    emit(Resource.Loading())
                    val result = repository.hideFromResumeWatching(query)
                    UtilMethods.logMethod("login1234_userModel", result)
                    if (result.successful) {
                        emit(Resource.Success(result))
                    } else {
                        // An invalid token is still reported as a success result
                        result.errorMessage?.let { errorMsg ->
                            if (errorMsg.equals("INVALID_TOKEN", ignoreCase = true)) {
                                // Both branches of the error-message check emit the same Success,
                                // as does the null case. Callers must read successful and
                                // errorMessage from the AuthResult to tell a failed hide from a
                                // real success.
                                emit(Resource.Success(result))
                            } else {
                                emit(Resource.Success(result))
                            }
                        } ?: emit(Resource.Success(result))
                    }
                },
                onError = {
                    UtilMethods.logMethod("login1234_2121_it", it)
                    emit(Resource.Error(it))
                }
            )
        }
    }
}
