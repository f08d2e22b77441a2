/*
 * Turns the fetch of one program's clips into a cold Flow. Each collection emits Loading, then
 * Success with the repository's list. On failure it emits Error from the handler passed to
 * useCaseHelper.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.OmnyClipsQuery
import com.pelmebex.api.domain.models.OmnyClipModel
import com.pelmebex.api.domain.repository.OmnyRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class OmnyClipUseCase(private val repository: OmnyRepository) {

    operator fun invoke(programID: String, query: OmnyClipsQuery): Flow<Resource<List<OmnyClipModel>>> = flow {
        useCaseHelper({

            // Loading is emitted before the network call so collectors can show progress before
            // any data arrives.
            emit(Resource.Loading())

            // The program ID goes straight into the path that the repository receives with the
            // query.
            val path = "orgs//programs/$programID/clips"
            UtilMethods.logMethod("block123_path",path)

            val dataList = repository.fetchOmnyClips(path,query)
            UtilMethods.logMethod("block123_dataList",dataList.size)
            emit(Resource.Success(dataList))

        }, { resourceError ->
            emit(Resource.Error(resourceError))
            UtilMethods.logMethod("liveList123_list222",resourceError.dynamicMessage)
        })
    }
}
