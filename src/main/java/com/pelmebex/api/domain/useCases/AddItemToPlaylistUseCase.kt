/*
 * Wraps the repository's add-to-playlist call in a cold Flow: collecting it runs the call and
 * emits Resource states, and nothing reaches the repository until a collector starts.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.AddItemToPlaylistQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AddItemToPlaylistUseCase(private val repository: MangoRepository) {

    operator fun invoke(query: AddItemToPlaylistQuery): Flow<Resource<AuthResult>> = flow {
        useCaseHelper({
            // Loading is emitted before the repository call, so collectors see it first.
            emit(Resource.Loading())
            val result = repository.addItemToPlaylist(query)
            emit(Resource.Success(result))
        }) {
            UtilMethods.logMethod("login1234_2121_it", it)
            emit(Resource.Error(it))
        }
    }
}
