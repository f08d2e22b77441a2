/*
 * Continues an existing login session, then saves the user with a subscription flag and registers
 * the device's Firebase token. The flow emits Loading and then calls the auth repository. On
 * success it fetches plans, saves the user and registers the token, in that order. A refused login
 * is emitted as Success with successful false. Errors passed to onError become Resource.Error.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.AddRemoveFirebaseQuery
import com.pelmebex.api.data.remote.query.DeviceManagementListQuery
import com.pelmebex.api.data.remote.query.SubscriptionPlanListQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class CheckContinueLoginUseCase(
    private val repository: MangoAuthRepository,
    private val mangoApiRepository: MangoRepository,
    private val dataStoreRepository: DataStorePreferences
) {

    operator fun invoke(query: DeviceManagementListQuery): Flow<Resource<AuthResult>> =
        flow {
            useCaseHelper(
                onSuccess = {
                    emit(Resource.Loading())
                    val userModel = repository.checkContinueLogin(query)
                    UtilMethods.logMethod("login1234_userModel", userModel)
                    if (userModel?.success == true) {
                        // The query's main token replaces the response's token, so the plan fetch,
                        // the saved user and the Firebase registration all use it.
                        userModel.apply {
                            token = query.mainToken
                        }
                        val list = mangoApiRepository.fetchActiveSubscriptionPlans(
                            SubscriptionPlanListQuery.build(token = userModel.token)
                        )
                        // Any active plan marks the user subscribed, and an empty list stores
                        // false.
                        userModel.isSubscribed = !list.isEmpty()
                        dataStoreRepository.setUserData(userModel)

                        val firebaseToken =
                            dataStoreRepository.firebaseToken.first().orEmpty()
                        UtilMethods.logMethod("login1234_firebaseToken", firebaseToken)
                        mangoApiRepository.addFirebaseToken(
                            AddRemoveFirebaseQuery.build(
                                firebaseToken = firebaseToken,
                                apiToken = userModel.token
                            )
                        )
                        // Success is emitted only after the user is saved and the Firebase call
                        // returns.
                        emit(Resource.Success(AuthResult(successful = true)))
                    } else {
                        // A null response, or one whose success is not true, carries its error
                        // message when one exists.
                        emit(Resource.Success(AuthResult(successful = false, errorMessage = userModel?.errorMessage)))
                    }
                },
                onError = {
                    UtilMethods.logMethod("login1234_2121_it", it)
                    emit(Resource.Error(errorHandler = it))
                }
            )

        }

}
