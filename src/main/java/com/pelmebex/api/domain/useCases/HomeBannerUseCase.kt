/*
 * Turns a banner fetch for the given query into a cold flow of Resource states, emitting Success
 * with the fetched list from the success branch and Error from the error branch.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.HomeBannerQuery
import com.pelmebex.api.domain.models.HomeBannerModel
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class HomeBannerUseCase(private val repository: MangoRepository) {
    /**
     * Nothing runs until the returned flow is collected, and each collection fetches again.
     */
    operator fun invoke(query:HomeBannerQuery): Flow<Resource<List<HomeBannerModel>>> = flow {
        // When onError runs, it emits Error first, then logs the query and the error message
        // under the same tag.
        useCaseHelper(
            onSuccess = {

                emit(Resource.Loading())
                val list = repository.fetchHomeBanner(query)

                emit(Resource.Success(list))
            },
            onError = { error ->
                emit(Resource.Error(error))
                UtilMethods.logMethod("liveList123_list222", query.toString())
                UtilMethods.logMethod("liveList123_list222", error.dynamicMessage)
            })
    }


}
