/*
 * Turns a repository genre-detail fetch into a cold flow of Resource states, emitting Loading and
 * then Success with the nullable model; whatever useCaseHelper passes to onError is emitted as
 * Error.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.GenreDetailQuery
import com.pelmebex.api.domain.models.GenreModel
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GenreDetailUseCase(private val repository: MangoRepository) {
    /**
     * Each collection reruns the fetch, and Success may carry null.
     */
    operator fun invoke(query: GenreDetailQuery): Flow<Resource<GenreModel?>> = flow {
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading())
                val model = repository.fetchGenreDetail(query)
                emit(Resource.Success(model))
            },
            onError = {
                emit(Resource.Error(it))
            }
        )
    }

}
