/*
 * Wraps the repository's playlist item removal in a cold Flow: once collected, it emits Loading,
 * then Success with the returned AuthResult, while the second lambda given to useCaseHelper logs
 * its argument and emits Error.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.RemoveItemFromPlaylistQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RemoveItemFromPlaylistUseCase(private val repository: MangoRepository) {
    operator fun invoke(query: RemoveItemFromPlaylistQuery): Flow<Resource<AuthResult>> = flow {
        useCaseHelper({
            // Loading is emitted before the repository call, so collectors see it before any
            // Success or Error.
            emit(Resource.Loading())
            val result = repository.removeItemFromPlaylist(query)
            emit(Resource.Success(result))
        }, {
            UtilMethods.logMethod("login1234_2121_it", it)
            emit(Resource.Error(it))
        })
    }
}
