/*
 * Wraps the repository's download-quota fetch for a query in a cold flow: each collection emits
 * Loading, then Success holding the possibly null DownloadModel, while the onError callback given
 * to useCaseHelper emits Error instead.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.DownloadQuotaQuery
import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.repository.MangoRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetDownloadQuotaUseCase(
    private val repository: MangoRepository
) {

    operator fun invoke(
        query: DownloadQuotaQuery
    ) : Flow<Resource<DownloadModel?>> = flow {
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading<DownloadModel?>())
                val downloadQuota = repository.fetchDownloadQuota(query)
                emit(Resource.Success(downloadQuota))
            },
            onError = { errorHandler ->
                emit(Resource.Error(errorHandler))
            }
        )
    }


}
