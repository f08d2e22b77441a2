/*
 * Wraps a coupon activation call on MangoRepository in a Flow of Resource states for callers to
 * collect.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.ActivateCouponQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The repository is the only field, so one instance can serve any number of invocations.
 */
class ActivateCouponUseCase(
    private val repository: MangoRepository
) {
    /**
     * Because flow builders are cold, the repository request runs again on each collection,
     * emitting Loading before the call and then Success carrying its AuthResult.
     */
    operator fun invoke(query: ActivateCouponQuery): Flow<Resource<AuthResult>> = flow {
        // Errors reach collectors only through onError's Error emission, which follows the
        // earlier Loading.
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading())
                val userModel = repository.activateCoupon(query)
                UtilMethods.logMethod("login1234_userModel", userModel)
                emit(Resource.Success(userModel))
            },
            onError = { it ->
                UtilMethods.logMethod("login1234_2121_it", it)
                emit(Resource.Error(it))
            }
        )
    }
}
