/*
 * Logs a user in by email and, only when the server accepts the login, completes the session
 * before reporting the outcome as a flow of Resource values. The flow emits Loading first, then
 * calls the auth repository. On success it uses the returned token to fetch active subscription
 * plans, stores the user data, and registers the stored Firebase token with the API before
 * emitting Success. Whatever the second lambda passed to useCaseHelper receives is emitted as
 * Resource.Error.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.AddRemoveFirebaseQuery
import com.pelmebex.api.data.remote.query.LoginQuery
import com.pelmebex.api.data.remote.query.SubscriptionPlanListQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class LoginWithEmailUseCase(
    private val repository: MangoAuthRepository,
    private val mangoApiRepository: MangoRepository,
    private val dataStoreRepository: DataStorePreferences
) {
    operator fun invoke(
        query: LoginQuery
    ): Flow<Resource<AuthResult>> = flow {
        useCaseHelper({
            emit(Resource.Loading())

            val userModel = repository.loginWithEmail(query)
            UtilMethods.logMethod("login1234_userModel",userModel.success)
            if (userModel.success) {

                val subscriptionPlans =
                    mangoApiRepository.fetchActiveSubscriptionPlans(
                        SubscriptionPlanListQuery.build(token = userModel.token)
                    )
                // The flag is true when at least one active plan comes back. It is set before
                // setUserData so the stored copy carries it.
                userModel.isSubscribed = subscriptionPlans.isNotEmpty()
                dataStoreRepository.setUserData(userModel)

                val firebaseToken =
                    dataStoreRepository.firebaseToken.first().orEmpty()
                UtilMethods.logMethod("login1234_firebaseToken",firebaseToken.isNotEmpty())

                // This runs after setUserData, so the user data is already stored even if this
                // call fails.
                mangoApiRepository.addFirebaseToken(
                    AddRemoveFirebaseQuery.build(
                        firebaseToken = firebaseToken,
                        apiToken = userModel.token
                    )
                )

                emit(
                    Resource.Success(
                        AuthResult(
                            successful = true
                        )
                    )
                )
            }
            else{
                // A rejected login is still emitted as Success, carrying successful = false and the
                // server's error message; Resource.Error is only emitted from the failure block.
                emit(
                    Resource.Success(
                        AuthResult(
                            errorMessage = userModel.errorMessage,
                            successful = false
                        )
                    )
                )
            }
        },{
            UtilMethods.logMethod("login1234_2121_it",it)
            emit(Resource.Error(it))
        })
    }
}
