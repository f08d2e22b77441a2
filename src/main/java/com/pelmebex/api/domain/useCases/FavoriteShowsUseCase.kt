/*
 * Turns the repository's favorite-show fetch into a cold flow of resource states: loading first,
 * then the list, or an error from the failure callback.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.FavoriteShowsQuery
import com.pelmebex.api.domain.models.ShowModel
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class FavoriteShowsUseCase(private val repository: MangoRepository) {
    operator fun invoke(query: FavoriteShowsQuery): Flow<Resource<List<ShowModel>>> {
        return flow {
            useCaseHelper({
                // Loading goes out before the suspending fetch, so collectors can show progress
                // while it runs.
                emit(Resource.Loading())
                val list = repository.fetchFavoriteShows(query)
                emit(Resource.Success(list))
            }, {
                emit(Resource.Error<List<ShowModel>>(it))
            })
        }
    }
}
