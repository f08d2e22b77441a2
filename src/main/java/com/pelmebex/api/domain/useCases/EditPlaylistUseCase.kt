/*
 * Exposes playlist editing as a cold Flow: each collection emits Loading, calls
 * repository.editPlaylist, then emits Success with its result, while the helper's failure lambda
 * logs and emits Error.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.EditPlaylistQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class EditPlaylistUseCase(val repository: MangoRepository) {
    operator fun invoke(query: EditPlaylistQuery) : Flow<Resource<AuthResult>> = flow {
        // Loading is emitted inside the success lambda, so it comes before the repository call.
        useCaseHelper(onSuccess = {
            emit(Resource.Loading())
            val result = repository.editPlaylist(query = query)
            emit(Resource.Success(result))
        }){
            UtilMethods.logMethod("login1234_2121_it",it)
            emit(Resource.Error(it))
        }
    }
}
