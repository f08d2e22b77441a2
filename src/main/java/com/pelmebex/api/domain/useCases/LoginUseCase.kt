/*
 * Runs the login as a cold flow: it emits Loading, authenticates, and on success uses the returned
 * token to check for active subscription plans. It then saves the user data, registers the stored
 * Firebase token with the API and emits Success. The second lambda passed to useCaseHelper emits
 * Error.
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

class LoginUseCase constructor(
    private val repository: MangoAuthRepository,
    private val mangoApiRepository: MangoRepository,
    private val dataStoreRepository: DataStorePreferences
){

    operator fun invoke(query: LoginQuery) : Flow<Resource<AuthResult>> = flow{
        useCaseHelper({
            emit(Resource.Loading())
            val auth= repository.login(query)
            UtilMethods.logMethod("login1234_userModel",auth)
            // A rejected login is emitted as Success with successful = false and the server
            // message, so collectors must check AuthResult.successful, not only the Resource type.
            if (!auth.success) {
                emit(
                    Resource.Success(
                        data = AuthResult(errorMessage = auth.errorMessage, successful = false)
                    )
                )
                return@useCaseHelper
            }

            val plans= mangoApiRepository.fetchActiveSubscriptionPlans(
                query = SubscriptionPlanListQuery.build(token = auth.token)
            )
            // Any non-empty plan list marks the user as subscribed; this is set before setUserData
            // so the saved data includes it.
            auth.isSubscribed= plans.isNotEmpty()

            dataStoreRepository.setUserData(auth)

            // first() reads only the current stored value, and a null token is sent as an empty
            // string instead of skipping registration.
            val firebaseToken= dataStoreRepository.firebaseToken.first().orEmpty()
            UtilMethods.logMethod("login1234_firebaseToken",firebaseToken)
            // If this call fails, the user data above is already saved even though the flow ends
            // with Error.
            mangoApiRepository.addFirebaseToken(
                query = AddRemoveFirebaseQuery.build(
                    firebaseToken = firebaseToken, apiToken = auth.token
                )
            )
            emit(
                Resource.Success(
                    data = AuthResult(successful = true)
                )
            )

        },{
            UtilMethods.logMethod("login1234_2121_it",it)
            // Forwards whatever the helper passes to this callback as the flow's final Error
            // emission.
            emit(Resource.Error(it)) })



    }
}
