/*
 * Wraps a playlist detail fetch in a cold Flow that emits Loading, then either Success with the
 * playlist after its items are tagged, or Error from the failure handler given to useCaseHelper.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.PlaylistDetailQuery
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class PlaylistDetailUseCase(private val repository: MangoRepository) {
    operator fun invoke(query: PlaylistDetailQuery): Flow<Resource<PlaylistModel?>> = flow {
        useCaseHelper({

            emit(Resource.Loading())

            val objectData = repository.fetchPlaylistDetail(query)
            // A null playlist or a null item list skips the tagging, and the result is still
            // emitted as Success, possibly holding null.
            objectData?.apply {
                itemList?.forEach {
                    // Each item gets its parent's uuid. It is marked isRadio = "1" only when the
                    // playlist type is "audios"; otherwise isRadio is left untouched.
                    it.playListUUID = objectData.uuid
                    val type = objectData.type
                    if (type == "audios") {
                        it.isRadio = "1"
                    }
                }

            }

            emit(Resource.Success(objectData))

        }, { resourceError ->
            emit(Resource.Error(resourceError))
            UtilMethods.logMethod("liveList123_list222",resourceError.dynamicMessage)
        })
    }

}
