/*
 * Registers a push token through the repository inside a cold flow that reports Loading, then
 * Success, or Error with the value given to onError.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.AddRemoveFirebaseQuery
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.flow

class AddFirebaseTokenUseCase(private val repository: MangoRepository) {
    operator fun invoke(query: AddRemoveFirebaseQuery) = flow<Resource<Unit>> {
        useCaseHelper(onSuccess = {
            emit(Resource.Loading())
            val authResult =
                repository.addFirebaseToken(query)
            emit(Resource.Success(Unit))

        }, onError = {
            emit(Resource.Error(it))

        })
    }
}
