/*
 * Runs an OTP email check against the auth repository and exposes the outcome as a cold Flow of
 * Resource values. Each collection repeats the check.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.CheckOTPQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.utils.UtilMethods

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CheckOTPEmailUseCase(private val repository: MangoAuthRepository) {
    /**
     * A collector sees Loading before the repository call and then Success carrying the
     * AuthResult. The response is logged under a fixed tag before it is emitted.
     */
    operator fun invoke(query: CheckOTPQuery): Flow<Resource<AuthResult>> = flow {

        // onError reports its argument as Resource.Error rather than Success.
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading())

                val response = repository.checkOTPEmail( query)

                UtilMethods.logMethod("login1234_userModel", response)

                emit(Resource.Success(response))
            },
            onError = {
                UtilMethods.logMethod("login1234_2121_it", it)
                emit(Resource.Error(it))
            }
        )
    }
}
