/*
 * Registers a user by email and reports progress as a Flow of Resource<AuthResult>, emitting
 * Loading before calling the auth repository. On success it stores the user in the preferences
 * store, then registers the stored push token with the API using the new user's token before
 * emitting Success. The second lambda given to useCaseHelper emits Resource.Error with whatever
 * value that helper passes it.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.AddRemoveFirebaseQuery
import com.pelmebex.api.data.remote.query.RegisterFormQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class RegisterWithEmailUseCase (
    private val repository: MangoAuthRepository,
    private val mangoApiRepository: MangoRepository,
    private val dataStoreRepository: DataStorePreferences) {

    operator fun invoke(query: RegisterFormQuery,shouldSaveSubProfile: Boolean = false): Flow<Resource<AuthResult>> = flow {
        useCaseHelper(
            {
                emit(Resource.Loading())
                val userModel = repository.registerWithEmail(query)
                UtilMethods.logMethod("login1234_userModel",userModel)
                // A rejected registration is still emitted as Resource.Success with successful =
                // false, so callers must check successful rather than the Resource type; nothing
                // is stored in that case.
                if (!userModel.success) {
                    emit(
                        Resource.Success(
                            AuthResult(
                            successful = false,
                            errorMessage = userModel.errorMessage,
                            userModel = userModel
                        )))
                } else {
                    // Set before setUserData so the stored user record carries the social token
                    // from the request.
                    userModel.socialToken = query.socialToken
                    dataStoreRepository.setUserData(userModel)

                    // Register this device's push token for the newly signed-up user
                    val firebaseToken = dataStoreRepository.firebaseToken.first().orEmpty()
                    UtilMethods.logMethod("login1234_firebaseToken",firebaseToken)
                    // The result is not inspected; if this call throws, the Success below is never
                    // emitted although the user data is already stored.
                    mangoApiRepository.addFirebaseToken(AddRemoveFirebaseQuery.build(firebaseToken = firebaseToken, apiToken = userModel.token))

                    emit(
                        Resource.Success(
                            AuthResult(
                                successful = true,
                                userModel = userModel
                            )
                        )
                    )
                }
            },
            { errorHandler ->
                UtilMethods.logMethod("login1234_2121_it",errorHandler)
                // Emitted from the same flow, so collectors see Loading followed by Error.
                emit(Resource.Error(errorHandler))
            })

    }
}
