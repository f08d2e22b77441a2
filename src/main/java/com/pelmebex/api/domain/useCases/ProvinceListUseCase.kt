/*
 * Fetches the province list through the repository inside a cold flow and stores the raw response
 * string in the data store. The flow emits Loading first, then Success with no payload. The only
 * result is the stored string, which other code reads back from the data store. Failures that
 * useCaseHelper passes to onError are emitted as Resource.Error.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.ProvinceListQuery
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ProvinceListUseCase(
    private val repository: MangoRepository,
    private val dataStore : DataStorePreferences
) {
    operator fun invoke(query: ProvinceListQuery) : Flow<Resource<Unit>> = flow {

        // Success is emitted even when the response is null and nothing is stored, so a collector
        // cannot tell a write from a skipped one.
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading())
                val response: String? = repository.fetchProvinceList(query)
                UtilMethods.logMethod("province1234_json", response)
                if(response!=null)
                    dataStore.setProvinceList(response)
                emit(Resource.Success(Unit))
            },
            onError = { error ->
                emit(Resource.Error(errorHandler = error))
                UtilMethods.logMethod("province1234_",error)
            }
        )
    }
}
