/*
 * Exposes a repository search over videos, shows and seasons as a cold Flow of Resource states,
 * handing the fetch and the error emission to useCaseHelper as two lambdas.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.GenericNandQuery
import com.pelmebex.api.domain.models.SearchModel
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SearchShowVideoAudioSeasonUseCase(private val repository: MangoRepository) {

    /**
     * Nothing runs until the flow is collected; onSuccess then emits Loading before calling the
     * repository and Success with the returned SearchModel, while onError emits Error carrying the
     * message useCaseHelper passes it.
     */
    operator fun invoke(query: GenericNandQuery): Flow<Resource<SearchModel>> = flow {
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading())
                val response = repository.fetchSearchVideosShowsSeasonsResult(query)
                emit(Resource.Success(data = response))
            },
            onError = { message ->
                emit(Resource.Error(errorHandler = message))
            }
        )

    }
}
