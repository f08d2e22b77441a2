/*
 * Fetches rental history for a query and exposes it as a Flow that emits Loading, then Success
 * with the list, or Error with the value useCaseHelper passes to onError.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.RentalListQuery
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RentalHistoryUseCase (
    private val repository: MangoRepository
) {

    operator fun invoke(query: RentalListQuery): Flow<Resource<List<RentInfoModel>>> =
        flow {
            useCaseHelper(
                onSuccess = {
                    emit(Resource.Loading())
                    val result = repository.fetchRentalHistory(query)
                    emit(Resource.Success(result))
                },
                onError = {
                    emit(Resource.Error(it))
                }
            )
        }
}
