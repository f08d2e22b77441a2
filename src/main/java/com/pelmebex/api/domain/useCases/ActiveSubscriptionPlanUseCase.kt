/*
 * Wraps the repository's active-subscription fetch in a cold flow that emits Loading, then Success
 * with the fetched list, or Error with the value that useCaseHelper hands to onError; nothing runs
 * until a collector starts the flow.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.SubscriptionPlanListQuery
import com.pelmebex.api.domain.models.ActiveSubscriptionModel
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.flow

class ActiveSubscriptionPlanUseCase(
    private val repository: MangoRepository
) {
    operator fun invoke(query: SubscriptionPlanListQuery) = flow<Resource<List<ActiveSubscriptionModel>>> {
        // Loading is emitted before the repository call, so collectors can show progress while the
        // fetch suspends.
        useCaseHelper(onSuccess = {
            emit(Resource.Loading())
            val userModel = repository.fetchActiveSubscriptionPlans(query)
            UtilMethods.logMethod("login1234_userModel",userModel)
            emit(Resource.Success(userModel))

        }, onError = {

            UtilMethods.logMethod("login1234_2121_it",it)
            emit(Resource.Error(it))

        })
    }
}
