/*
 * Wraps the repository's catch-up fetch in a cold Flow of Resource states. A collector gets
 * Loading, then Success with the video list, or Error when useCaseHelper runs its onError block
 * with the failure.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.CatchupQuery
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CatchupUseCase(private val repository: MangoRepository) {

    /**
     * Nothing runs until the flow is collected. Each collection calls fetchCatchup again and logs
     * either the fetched data or the error's dynamicMessage.
     */
    operator fun invoke(query:CatchupQuery): Flow<Resource<List<VideoModel>>> = flow {
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading())
                val data = repository.fetchCatchup(query)
                UtilMethods.logMethod("liveList123_latestModel", data)
                emit(Resource.Success(data))
            },
            onError = {
                emit(Resource.Error(it))
                UtilMethods.logMethod("liveList123_list222", it.dynamicMessage)
            }
        )
    }
}
