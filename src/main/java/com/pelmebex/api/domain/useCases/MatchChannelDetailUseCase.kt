package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.domain.models.LiveChannelModel
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class MatchChannelDetailUseCase(private val repository: MangoRepository) {
    operator fun invoke(): Flow<Resource<LiveChannelModel>> = flow {
        // Emits Loading, then Success with the fetched channel detail; whatever useCaseHelper
        // passes to onError is emitted as Error.
        useCaseHelper(onSuccess = {
            emit(Resource.Loading())
            val response =
                repository.fetchMatchChannelDetail()
            emit(Resource.Success(response))

        }, onError = {
            emit(Resource.Error(it))
        })
    }
}
