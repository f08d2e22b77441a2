/*
 * Logs a user in with an identifier and reports progress as a Flow of Resource<AuthResult>,
 * starting with Loading. On an accepted login, the returned token is used to fetch active
 * subscription plans, save the user data with a subscription flag, and register the stored
 * Firebase token with the API. Only after those steps is Success emitted. All steps run in
 * sequence inside the lambdas passed to useCaseHelper, and the login's user model is changed and
 * then shared by storage and the result.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.AddRemoveFirebaseQuery
import com.pelmebex.api.data.remote.query.LoginWithIdentifierQuery
import com.pelmebex.api.data.remote.query.SubscriptionPlanListQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class LoginWithIdentifierUseCase(
    private val repository: MangoAuthRepository,
    private val mangoApiRepository: MangoRepository,
    private val dataStoreRepository: DataStorePreferences
) {
    /**
     * Nothing runs until the returned cold flow is collected, and each collection repeats the
     * whole login.
     */
    operator fun invoke(
        query: LoginWithIdentifierQuery
    ): Flow<Resource<AuthResult>> = flow {
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading())
                val userModel = repository.loginWithIdentifier(query)
                UtilMethods.logMethod("login1234_userModel", userModel)
                if (userModel.success) {
                    val plans = mangoApiRepository.fetchActiveSubscriptionPlans(
                        SubscriptionPlanListQuery.build(
                            token = userModel.token
                        )
                    )
                    // Any active plan sets the flag, so an empty list gives false; it is set
                    // before setUserData so the stored copy includes it.
                    userModel.isSubscribed = plans.isNotEmpty()
                    dataStoreRepository.setUserData(userModel)

                    // Reads only the current stored value once; a null token becomes an empty
                    // string and is still sent.
                    val firebaseToken = dataStoreRepository.firebaseToken.first().orEmpty()
                    UtilMethods.logMethod("login1234_firebaseToken", firebaseToken)
                    // This local query shadows the invoke parameter of the same name for the rest
                    // of the block.
                    val query = AddRemoveFirebaseQuery.build(
                        firebaseToken = firebaseToken,
                        apiToken = userModel.token
                    )
                    mangoApiRepository.addFirebaseToken(query)

                    // Emitted only after storage and token registration have returned.
                    emit(
                        Resource.Success(
                            AuthResult(
                                successful = true,
                                userModel = userModel
                            )
                        )
                    )

                } else {
                    // A rejected login is still emitted as Success, with successful false and
                    // the server's message. Only the error callback emits Resource.Error.
                    emit(
                        Resource.Success(
                            AuthResult(
                                successful = false,
                                errorMessage = userModel.errorMessage,
                                userModel = userModel
                            )
                        )
                    )
                }
            },
            onError = {
                UtilMethods.logMethod("login1234_2121_it", it)
                emit(Resource.Error(it))
            }
        )
    }
}
