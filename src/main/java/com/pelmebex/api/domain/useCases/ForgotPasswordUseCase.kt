/*
 * Runs the repository's forgot-password call for a query and reports it to collectors as a cold
 * Flow of Resource states. The result or error is logged under fixed tags on the way.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.ForgotPasswordQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ForgotPasswordUseCase(
    private val repository: MangoAuthRepository
)  {
    operator fun invoke(query: ForgotPasswordQuery): Flow<Resource<AuthResult>> = flow {
        // Loading is emitted before the repository call starts, so collectors see it ahead of
        // either Success or the Error emitted by onError.
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading())
                val result = repository.forgotPassword(query)
                UtilMethods.logMethod("login1234_userModel",result)
                emit(Resource.Success(result))
            },
            onError = {
                UtilMethods.logMethod("login1234_2121_it",it)
                emit(Resource.Error(it))
            }
        )
    }
}
