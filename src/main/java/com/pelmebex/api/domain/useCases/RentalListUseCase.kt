/*
 * Wraps the repository's rental-list fetch in a cold Flow. It emits Loading, then Success with the
 * fetched list, or Error built from whatever useCaseHelper passes to onError.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.RentalListQuery
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RentalListUseCase(
    private val repository: MangoRepository
) {
    /**
     * Nothing runs until the flow is collected, and each collection calls fetchRentalList again.
     */
    operator fun invoke(query: RentalListQuery): Flow<Resource<List<RentInfoModel>>> = flow {
        useCaseHelper(onSuccess = {
            emit(
                Resource.Loading()
            )
            val rentalList = repository.fetchRentalList(query)

            emit(
                Resource.Success(rentalList)
            )
        }, onError = {
            emit(
                Resource.Error(it)
            )
        })
    }
}
