/*
 * Wraps the repository's OTP check in a cold Flow that emits loading, then the AuthResult on
 * success or the error that onError receives, logging each outcome.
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

class CheckOTPUseCase(private val repository: MangoAuthRepository) {

    /**
     * Nothing runs until the returned Flow is collected, and each collection calls checkOTP again
     * with the same query.
     */
    operator fun invoke(
        query: CheckOTPQuery
    ): Flow<Resource<AuthResult>> = flow {

        useCaseHelper(onSuccess = {

            emit(Resource.Loading())
            val userModel = repository.checkOTP(query)
            UtilMethods.logMethod("login1234_userModel", userModel)
            emit(Resource.Success(userModel))

        }, onError = {

            UtilMethods.logMethod("login1234_2121_it", it)
            emit(Resource.Error(it))
        })
    }
}
