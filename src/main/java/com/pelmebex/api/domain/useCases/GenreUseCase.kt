package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.AllGenreQuery
import com.pelmebex.api.domain.models.GenreModel
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GenreUseCase(private val repository: MangoRepository) {
    /**
     * Same order as the detail use case: Loading first, then the fetched list as Success. Whatever
     * onError receives is wrapped as Error. The fetch reruns on every collection.
     */
    operator fun invoke(query: AllGenreQuery): Flow<Resource<List<GenreModel>>> = flow {
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading())
                val model = repository.fetchGenreList(query)
                emit(Resource.Success(model))
            },
            onError = {
                emit(Resource.Error(it))
            }
        )
    }

}
