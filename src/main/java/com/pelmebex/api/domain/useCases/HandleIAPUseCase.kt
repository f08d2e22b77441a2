/*
 * Wraps the repository's in-app purchase call in a cold Flow of Resource states. On collection,
 * the lambda given to useCaseHelper as onSuccess emits Loading, then Success with the possibly
 * null RentalOrderModel. The onError lambda emits Error with whatever value it receives.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.HandleIAPQuery
import com.pelmebex.api.domain.models.RentalOrderModel
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class HandleIAPUseCase(private val repository: MangoRepository) {
    operator fun invoke(query: HandleIAPQuery): Flow<Resource<RentalOrderModel?>> {
        return flow {
            // Nothing runs until the returned Flow is collected, and each new collection repeats
            // the repository call.
            useCaseHelper(
                onSuccess = {
                    emit(Resource.Loading())
                    val result = repository.handleIAP(query)
                    UtilMethods.logMethod("okhttp123_login1234_userModel", result)
                    emit(Resource.Success(result))
                },
                onError = {
                    UtilMethods.logMethod("okhttp123_login1234_2121_it", it)
                    emit(Resource.Error(it))
                }
            )
        }
    }

}
