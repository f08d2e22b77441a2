/*
 * Wraps the repository's sendOTP call in a cold Flow of Resource states: each collection emits
 * Loading, then Success with the returned AuthResult. The second lambda given to useCaseHelper
 * logs its value and emits it as Resource.Error, so callers handle results and failures from one
 * stream.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.SendOTPQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SendOTPUseCase(
    private val repository: MangoAuthRepository
) {
    operator fun invoke(query: SendOTPQuery): Flow<Resource<AuthResult>> {
        return flow {
            // Nothing runs until the flow is collected, and collecting it twice sends the request
            // twice.
            useCaseHelper(onSuccess = {
                emit(Resource.Loading())
                val response = repository.sendOTP(query)
                UtilMethods.logMethod("login1234_userModel",response)
                emit(Resource.Success(response))
            }) {
                UtilMethods.logMethod("login1234_2121_it",it)
                emit(Resource.Error(it))
            }
        }
    }
}
