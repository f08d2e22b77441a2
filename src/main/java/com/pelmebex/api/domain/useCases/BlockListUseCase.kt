/*
 * Turns a block-list query into a cold Flow of Resource states: Loading, then Success carrying the
 * repository's list, or, through useCaseHelper's onError branch, Error plus a log of its
 * dynamicMessage.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.BlockListQuery
import com.pelmebex.api.domain.models.BlockListModel
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class BlockListUseCase(private val repository: MangoRepository) {

    operator fun invoke(query: BlockListQuery): Flow<Resource<List<BlockListModel>>> = flow {
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading())
                val response = repository.fetchBlockList(query)
                emit(Resource.Success(data = response))
            },
            onError = { errorHandler ->
                emit(Resource.Error(errorHandler = errorHandler))
                UtilMethods.logMethod("liveList123_list222", errorHandler.dynamicMessage)
            })
    }

}
