package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.DeletePlaylistQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods.logMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DeletePlaylistUseCase(private val repository: MangoRepository) {
    /**
     * Emits Loading, then Success wrapping the repository result whatever its outcome. Failures
     * routed to onError are logged and emitted as Error instead.
     */
    operator fun invoke(query: DeletePlaylistQuery): Flow<Resource<AuthResult>> = flow {
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading<AuthResult>())
                val result = repository.deletePlaylist(query)
                emit(Resource.Success(result))
            },
            onError = {
                logMethod("login1234_2121_it", it)
                emit(Resource.Error<AuthResult>(it))
            }
        )
    }
}
