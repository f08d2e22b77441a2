/*
 * Turns one SubscriptionPlanListQuery into a cold Flow of Resource states carrying the
 * subscription history as a list of ActiveSubscriptionModel. The repository's
 * fetchSubscriptionHistory does the fetch, and useCaseHelper decides between the success and error
 * paths.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.SubscriptionPlanListQuery
import com.pelmebex.api.domain.models.ActiveSubscriptionModel
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SubscriptionHistoryUseCase(private val repository: MangoRepository) {

    /**
     * Returns the flow without fetching; the repository call runs only when the flow is collected,
     * and again on each new collection, so two collectors trigger two fetches.
     */
    operator fun invoke(query: SubscriptionPlanListQuery): Flow<Resource<List<ActiveSubscriptionModel>>> {
        return flow {
            // Collectors get Loading first, then Success with the history list, or Resource.Error
            // for a throwable handed to onError, logged before it is emitted.
            useCaseHelper(
                onSuccess = {
                    emit(Resource.Loading())
                    val userModel =
                        repository.fetchSubscriptionHistory(query)
                    UtilMethods.logMethod("login1234_userModel", userModel)
                    emit(Resource.Success(userModel))
                },
                onError = { throwable ->
                    UtilMethods.logMethod("login1234_2121_it", throwable)
                    emit(Resource.Error(errorHandler = throwable))
                }
            )

        }
    }
}
