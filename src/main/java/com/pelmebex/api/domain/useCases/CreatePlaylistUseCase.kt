/*
 * Runs playlist creation through the repository inside a flow that emits Loading first and then
 * Success with the repository's AuthResult unchanged; errors that reach the helper's onError are
 * logged under a fixed tag and then emitted as Error.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.CreatePlaylistQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CreatePlaylistUseCase(
    private val repository: MangoRepository,
) {
    operator fun invoke(query: CreatePlaylistQuery): Flow<Resource<AuthResult>> = flow {
        useCaseHelper({
            emit(Resource.Loading())
            val result = repository.createPlaylist(query)
            emit(Resource.Success(result))
        }, onError = {
            UtilMethods.logMethod("login1234_2121_it",it)
            emit(Resource.Error(it))
        })
    }
}
