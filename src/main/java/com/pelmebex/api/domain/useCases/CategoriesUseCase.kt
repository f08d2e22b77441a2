/*
 * Turns a category query into a cold Flow of Resource states. Collecting it emits Loading, fetches
 * the category list from the repository, then emits Success with that list, or Error through
 * useCaseHelper's onError block.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.CategoryQuery
import com.pelmebex.api.domain.models.CategoryModel
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CategoriesUseCase(private val repository: MangoRepository) {

    /**
     * Unlike the catch-up use case, this one logs nothing on either path.
     */
    operator fun invoke(query:CategoryQuery): Flow<Resource<List<CategoryModel>>> = flow {
        useCaseHelper(
                onSuccess = { emit(Resource.Loading())
                    val data = repository.fetchCategories(query)
                    emit(Resource.Success(data)) },
                onError = { emit(Resource.Error(it)) }
        )
    }

}
