/*
 * Exposes the app version lookup as a cold Flow. It emits Loading, then Success wrapping the
 * repository's nullable AppVersionModel, or Error from useCaseHelper's second block.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.AppVersionQuery
import com.pelmebex.api.domain.models.AppVersionModel
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AppVersionUseCase constructor(
    private val repository: MangoRepository
) {
    operator fun invoke(query: AppVersionQuery): Flow<Resource<AppVersionModel?>> = flow {
        useCaseHelper(
            {
                emit(Resource.Loading())
                // A null model is still wrapped in Success, so collectors must handle a null
                // payload.
                emit(Resource.Success(repository.fetchAppVersion(query = query)))
            },
            {
                emit(Resource.Error(it))
                UtilMethods.logMethod("version1234_ee", it)
            })
    }
}
