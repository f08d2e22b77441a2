/*
 * Exposes the repository's playlist fetch as a cold flow of resource states, emitting loading,
 * then the list on success, or an error, which is also logged, on failure.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.FetchAllPlaylistQuery
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class FetchAllPlaylistUseCase(private val repository: MangoRepository) {
    operator fun invoke(query: FetchAllPlaylistQuery): Flow<Resource<List<PlaylistModel>>> =
        flow {
            useCaseHelper({
                emit(Resource.Loading())
                val list = repository.fetchAllPlaylist(query)
                emit(Resource.Success(list))
            }, {
                // The failure value both builds the error state and supplies the dynamic message
                // that gets logged.
                emit(Resource.Error<List<PlaylistModel>>(it))
                UtilMethods.logMethod("liveList123_list222", it.dynamicMessage)
            })
        }
}
