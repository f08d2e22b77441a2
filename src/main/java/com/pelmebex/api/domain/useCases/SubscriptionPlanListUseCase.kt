/*
 * Wraps a repository fetch of subscription plans in a cold Flow that emits Loading, then Success
 * with the list (possibly null), or Error with whatever value useCaseHelper passes to its second
 * block. Nothing runs until the Flow is collected, and each collection fetches again.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.SubscriptionPlanListQuery
import com.pelmebex.api.domain.models.SubscriptionPlanModel
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SubscriptionPlanListUseCase(
    private val repository: MangoRepository
) {
    operator fun invoke(
        query: SubscriptionPlanListQuery
    ): Flow<Resource<List<SubscriptionPlanModel>?>> {
        return flow {
            useCaseHelper({
                // Loading is emitted before the fetch, so collectors see it even when the fetch
                // fails.
                emit(Resource.Loading())
                val response =
                    repository.fetchSubscriptionPlans(query)
                emit(Resource.Success<List<SubscriptionPlanModel>?>(response))
            }, {
                UtilMethods.logMethod("okhttp_SubscriptionPlanListUseCase_it", it)
                emit(Resource.Error(it))
            }
            )
        }
    }
}
