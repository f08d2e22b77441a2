/*
 * Turns a repository check of a login identifier into a cold Flow of Resource states that a
 * collector can observe. invoke only builds the flow. Nothing runs until it is collected, and each
 * collection calls checkExistingIdentifier again. The response is logged, and the outcome is
 * routed through useCaseHelper's success and error callbacks.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.LoginWithIdentifierQuery
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CheckIdentifierUseCase(
    private val repository: MangoAuthRepository,
    private val mangoApiRepository: MangoRepository,
    private val dataStoreRepository: DataStorePreferences
) {
    /**
     * The element type is a nullable UserModel, so a Success value may carry null when the
     * repository returns null.
     */
    operator fun invoke(query: LoginWithIdentifierQuery): Flow<Resource<UserModel?>> = flow {


        // A collector sees Loading first, then Success with the repository result; onError
        // reports its argument as Resource.Error instead.
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading())

                val response = repository.checkExistingIdentifier( query)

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
