/*
 * Wraps the repository's watch-history fetch in a cold Flow of Resource states; nothing runs until
 * the flow is collected.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.WatchHistoryQuery
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class WatchHistoryUseCase(private val repository: MangoRepository) {
    operator fun invoke(
        query: WatchHistoryQuery
    ): Flow<Resource<List<VideoModel>?>> = flow {
        // The first block emits Loading, fetches history for the query and emits Success, possibly
        // null; the second emits Error from the handler.
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading())
                val response = repository.fetchWatchHistory(query)
                emit(Resource.Success(response))
            },
            onError = { handler ->
                emit(Resource.Error(handler))
            }
        )
    }
}
