/*
 * Wraps the repository's show-detail fetch for one query in a cold Flow of Resource states, so a
 * caller collects loading, the fetched ShowDetailModel or an error instead of calling the
 * repository directly.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.ShowDetailQuery
import com.pelmebex.api.domain.models.ShowDetailModel
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ShowDetailUseCase(private val repository: MangoRepository) {

    operator fun invoke(query: ShowDetailQuery): Flow<Resource<ShowDetailModel>> {
        // The flow builder is cold: nothing is fetched until a collector starts, and each new
        // collection calls fetchShowDetail again with the same query.
        return flow {
            // Loading is emitted before the fetch, so collectors see it first; a throwable handed
            // to onError becomes Resource.Error.
            useCaseHelper(
                onSuccess = {
                    emit(Resource.Loading())

                    val latestModel = repository.fetchShowDetail(query)
                    UtilMethods.logMethod("liveList123_latestModel", latestModel)
                    emit(Resource.Success(latestModel))
                },
                onError = { throwable ->
                    emit(Resource.Error(throwable))
                    UtilMethods.logMethod("liveList123_list222", throwable.dynamicMessage)
                },
            )

        }
    }
}
