/*
 * Runs a password reset through the auth repository as a cold Flow of Resource states. It emits
 * Loading first, then Success with the returned AuthResult, or Error wrapping the value
 * useCaseHelper hands to onError; both outcomes are also logged under fixed tags.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.ResetPasswordQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ResetPasswordUseCase(
    private val repository: MangoAuthRepository
) {
    //reset password
    operator fun invoke(query: ResetPasswordQuery): Flow<Resource<AuthResult>> = flow {
        // Loading is emitted before resetPassword is called, so collectors receive it ahead of
        // either result.
        useCaseHelper(onSuccess = {
            emit(
                Resource.Loading()
            )
            val userModel = repository.resetPassword(query)
            UtilMethods.logMethod("login1234_userModel", userModel)
            emit(
                Resource.Success(userModel)
            )
        }, onError = {
            UtilMethods.logMethod("login1234_2121_it", it)
            emit(
                Resource.Error(it)
            )
        })
    }
}
