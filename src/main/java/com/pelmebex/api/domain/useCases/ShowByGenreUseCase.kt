/*
 * Exposes a genre lookup as a cold Flow: Loading first, then Success with the repository's
 * ShowModel list, or Error built from useCaseHelper's onError value.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.ShowByGenreQuery
import com.pelmebex.api.domain.models.ShowModel
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ShowByGenreUseCase(private val repository: MangoRepository) {

    operator fun invoke(query: ShowByGenreQuery): Flow<Resource<List<ShowModel>>> = flow {
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading())
                val response = repository.fetchShowByGenre(query)
                emit(Resource.Success(response))
            },
            onError = {
                emit(Resource.Error(it))
            }
        )
    }
}
