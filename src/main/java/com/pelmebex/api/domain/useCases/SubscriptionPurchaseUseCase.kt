/*
 * Sends a unique-subscription purchase request through the repository and reports it as a cold
 * Flow of Resource values: Loading, then Success carrying the AuthResult (possibly null), or
 * Error. The request is sent each time the Flow is collected, not when invoke is called.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.UniqueSubscriptionQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * SubscriptionPurchaseUseCase class is used  to execute SubscriptionPurchase API service.
 */
class SubscriptionPurchaseUseCase(private val repository: MangoRepository) {
    operator fun invoke(
        query: UniqueSubscriptionQuery
    ): Flow<Resource<AuthResult?>> {
        return flow {
            useCaseHelper({
                emit(Resource.Loading())
                // The query is passed unchanged, and a null result still counts as Success.
                val response = repository.uniqueSubscription(query)
                UtilMethods.logMethod("login1234_userModel", response)
                emit(Resource.Success<AuthResult?>(response))
            }, {
                UtilMethods.logMethod("login1234_2121_it", it)
                emit(Resource.Error(it))
            }
            )
        }
    }
}
