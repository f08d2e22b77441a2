/*
 * Turns one repository audio fetch into a cold Flow of Resource states: each collection emits
 * Loading, calls fetchFullAudio with the query and emits Success with the result, which may be
 * null. The second lambda passed to useCaseHelper gets an error value, emits Error and logs the
 * query and message.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.FullAudioQuery
import com.pelmebex.api.domain.models.FullAudioModel
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class FullAudioUseCase(private val repository: MangoRepository) {

    operator fun invoke(query: FullAudioQuery): Flow<Resource<FullAudioModel?>> = flow {
        useCaseHelper(
            {
                // Loading is emitted before the suspending fetch starts, so collectors see it
                // while the request runs.
                emit(Resource.Loading())
                val latestModel = repository.fetchFullAudio(query)
                UtilMethods.logMethod("liveList123_latestModel", latestModel)
                emit(Resource.Success(latestModel))
            },
            { error ->
                emit(Resource.Error(error))
                UtilMethods.logMethod("liveList123_list222", query.toString())
                UtilMethods.logMethod("liveList123_list222", error.dynamicMessage)
            }
        )
    }
}
