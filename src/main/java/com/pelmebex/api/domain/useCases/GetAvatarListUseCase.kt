package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.AvatarListQuery
import com.pelmebex.api.domain.models.CharacterModel
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetAvatarListUseCase (
    private val repository: MangoRepository,
) {

    /**
     * Emits Loading before the fetch, then Success with the repository result; anything passed to
     * onError is emitted as Error instead.
     */
    operator fun invoke(
        query: AvatarListQuery
    ): Flow<Resource<List<CharacterModel>>> = flow {
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading())
                val response = repository.fetchAvatarList(query)
                emit(Resource.Success(response))
            },
            onError = {
                emit(Resource.Error(it))
            })
    }

}
