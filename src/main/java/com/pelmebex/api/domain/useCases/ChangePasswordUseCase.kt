/*
 * Runs a password change as a cold flow that emits Loading, then wraps the repository's AuthResult
 * in a Resource. A rejected change whose error message is INVALID_TOKEN, matched in any case, also
 * clears the stored user data before the result is emitted.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.ChangePasswordQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.utils.UtilMethods

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ChangePasswordUseCase(
    private val repository: MangoAuthRepository,
    private val dataStoreRepository:DataStorePreferences
) {
     /**
      * Nothing runs until the returned flow is collected, and each collection sends the request
      * again.
      */
     operator fun invoke(query: ChangePasswordQuery): Flow<Resource<AuthResult>> = flow {
        emit(Resource.Loading())
        // The repository call runs inside onSuccess, while onError wraps whatever value it
        // receives in Resource.Error.
        useCaseHelper(
            onSuccess ={
                repository.changePassword(
                  query =  query
                ).also {
                    UtilMethods.logMethod("login1234_userModel",it)
                    if(it.successful){
                    emit(Resource.Success(it))
                    }
                    else{
                        // Clear the stored user when the server rejects the token
                        if (it.errorMessage.equals("INVALID_TOKEN", ignoreCase = true)) {
                            dataStoreRepository.setUserData(null)
                        }
                        // Failed results still arrive as Success, so collectors must check
                        // successful and errorMessage themselves.
                        emit(Resource.Success(it))

                    }
                }
            }, onError ={
                UtilMethods.logMethod("login1234_2121_it",it)
                emit(Resource.Error(it))
            }
        )
    }
}
