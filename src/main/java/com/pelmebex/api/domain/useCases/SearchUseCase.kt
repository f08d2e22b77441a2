/*
 * Runs a general search as a cold Flow of Resource states, with the same Loading-then-result shape
 * as the video, show and season search but using SearchQuery and fetchSearchResult.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.SearchQuery
import com.pelmebex.api.domain.models.SearchModel
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SearchUseCase(private val repository: MangoRepository) {

    /**
     * The flow builder re-runs its block for every collector, so each collection makes a new
     * fetchSearchResult call; Success is emitted only after Loading.
     */
    operator fun invoke(query: SearchQuery): Flow<Resource<SearchModel>> = flow {
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading())
                val response = repository.fetchSearchResult(query)
                emit(Resource.Success(data = response))
            },
            onError = { message ->
                emit(Resource.Error(errorHandler = message))
            }
        )

    }
}
