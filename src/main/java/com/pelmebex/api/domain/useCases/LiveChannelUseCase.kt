/*
 * Builds a cold flow that emits loading, then the repository's live channels filtered for live or
 * catchup use, and hands an error block to useCaseHelper that emits Resource.Error.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.LiveChannelQuery
import com.pelmebex.api.domain.models.LiveChannelModel
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class LiveChannelUseCase(private val repository: MangoRepository) {
    operator fun invoke(
        query: LiveChannelQuery,
        isFromCatchup: Boolean = false
    ): Flow<Resource<List<LiveChannelModel>>> = flow {
        useCaseHelper(
            {
                // Loading is emitted before the fetch, so each new collection sees it first.
                emit(Resource.Loading())
                val data = repository.fetchLiveChannels(query)
                val filteredData = data.filter {
                // Only an exact "no" in the chosen field drops a channel; any other value, such as
                // "No", keeps it.
                if(isFromCatchup) it.enableCatchup != "no" else it.enableLive != "no"}
                emit(Resource.Success(filteredData))
            },
            { error ->
                emit(Resource.Error(error))
            }
        )
    }

}
