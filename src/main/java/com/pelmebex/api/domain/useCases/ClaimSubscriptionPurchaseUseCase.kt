package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.UniqueSubscriptionQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ClaimSubscriptionPurchaseUseCase(
    private val repository: MangoRepository
) {
    /**
     * Cold flow: the claim request runs anew on each collection, never when invoke is called.
     * Collectors get Loading first, then Success with the claimed user model, or Error from
     * onError.
     */
    operator fun invoke(query: UniqueSubscriptionQuery): Flow<Resource<AuthResult>> =
        flow {
            useCaseHelper(
                onSuccess = {
                    emit(Resource.Loading())
                    val userModel = repository.claimSubscription(query)
                    UtilMethods.logMethod("login1234_userModel", userModel)
                    emit(Resource.Success(userModel))
                },
                onError = {
                    UtilMethods.logMethod("login1234_2121_it", it)
                    emit(Resource.Error(it))
                }
            )
        }
}
