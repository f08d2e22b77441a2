/*
 * Fetches cast details for a query as a cold Flow of Resource states, emitting Loading, then
 * Success with the repository's possibly null model, or, via useCaseHelper's onError branch, Error
 * plus a logged dynamicMessage.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.CastDetailQuery
import com.pelmebex.api.domain.models.CastDetailModel
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CastDetailUseCase(private val repository: MangoRepository) {

    /**
     * Each collection reruns the whole block, so every collector issues its own fetchCastDetail
     * call.
     */
    operator fun invoke(query: CastDetailQuery): Flow<Resource<CastDetailModel?>> = flow {
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading())
                val response = repository.fetchCastDetail(query)
                UtilMethods.logMethod("liveList123_latestModel", response)
                emit(Resource.Success(data = response))
            },
            onError = { errorHandler ->
                emit(Resource.Error(errorHandler = errorHandler))
                UtilMethods.logMethod("liveList123_list222", errorHandler.dynamicMessage)
            })
    }

}
