/*
 * Turns a forgot-password send-code request into a cold Flow of Resource states. The query goes
 * unchanged to the repository, and the result or error is logged under a fixed tag before it is
 * emitted. Nothing is cached, so the repository is the only shared state.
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

class ForgotPasswordSendCodeUseCase(
    private val repository: MangoAuthRepository
)  {
    /**
     * Each collect runs this block again and makes a fresh repository call.
     */
    operator fun invoke(query: ForgotPasswordQuery): Flow<Resource<AuthResult>> = flow {
        // Collectors see Loading first, then Success with the repository result or Error from
        // onError.
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading())
                val result = repository.forgotPasswordSendCode(query)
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
