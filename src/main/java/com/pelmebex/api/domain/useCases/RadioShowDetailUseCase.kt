/*
 * Fetches one radio show's detail from the repository and exposes it as a cold flow of Resource
 * states. The flow emits Loading first, then Success carrying the model, which may be null.
 * Nothing is cached, so each collection fetches again.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.RadioShowDetailQuery
import com.pelmebex.api.domain.models.ShowDetailModel
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RadioShowDetailUseCase(
    private val repository: MangoRepository
) {
    operator fun invoke(query: RadioShowDetailQuery): Flow<Resource<ShowDetailModel?>> = flow {
        // The error branch emits Error first and then logs both the query and the error's
        // dynamicMessage, so the collector sees the failure before the logging runs.
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading())
                val response: ShowDetailModel? = repository.fetchRadioShowDetail(query)
                UtilMethods.logMethod("liveList123_latestModel", response)
                emit(Resource.Success(response))
            },
            onError = { error ->
                emit(Resource.Error(errorHandler = error))
                UtilMethods.logMethod("liveList123_list222",query.toString())
                UtilMethods.logMethod("liveList123_list222",error.dynamicMessage)
            }
        )
    }
}
