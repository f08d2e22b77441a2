/*
 * Fetches one live channel's detail through the repository as a cold flow, run again on each
 * collection, emitting Loading, then Success with the channel, or Error from the helper's second
 * lambda.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.LiveChannelDetailQuery
import com.pelmebex.api.domain.models.LiveChannelModel
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class LiveChannelDetailUseCase(private val repository: MangoRepository) {
    operator fun invoke(query: LiveChannelDetailQuery): Flow<Resource<LiveChannelModel>> = flow {
        useCaseHelper(
            {
                emit(
                    Resource.Loading()
                )
                // Success is emitted only after this suspending call returns; unlike the dialog
                // case, the flow's type requires a non-null channel here.
                repository.fetchLiveChannelDetail(query).let {data ->
                    emit(
                        Resource.Success(data)
                    )
                }
            },
            {handler ->
                emit(
                    Resource.Error(handler)
                )
            }
        )
    }
}
