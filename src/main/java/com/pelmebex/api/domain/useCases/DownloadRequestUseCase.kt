/*
 * Makes one download request through the repository as a cold flow that emits Loading, then
 * Success with the response, or Error if the request fails.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.DownloadRequestQuery
import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DownloadRequestUseCase(private val repository: MangoRepository) {

    /**
     * Nothing runs until the flow is collected, and each collection repeats the request; the
     * second lambda given to useCaseHelper emits the error.
     */
    operator fun invoke(query: DownloadRequestQuery): Flow<Resource<DownloadModel?>> = flow {
        useCaseHelper({
            emit(Resource.Loading())
            val response = repository.requestDownload(query)
            emit(Resource.Success(response))
        }, {
            emit(Resource.Error(it))
        })
    }
}
