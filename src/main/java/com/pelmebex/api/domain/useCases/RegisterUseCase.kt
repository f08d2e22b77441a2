/*
 * Registers a user as a flow that emits Loading first, then either Success with an AuthResult or
 * an Error from the failure block given to useCaseHelper. When registration succeeds, the returned
 * user data is saved to preferences. The stored Firebase token is then read and sent to the API
 * together with the new user's token. Success is emitted only after that call returns.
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

class RegisterUseCase(
    private val repository: MangoAuthRepository,
    private val mangoApiRepository: MangoRepository,
    private val dataStoreRepository: DataStorePreferences
) {
    operator fun invoke(query: RegisterFormQuery): Flow<Resource<AuthResult>> = flow {
        useCaseHelper({
            emit(Resource.Loading())
            val userModel = repository.register(query)
            // A rejected registration still emits Success, with successful = false and the returned
            // error message; Error comes only from the second block.
            if (userModel.success) {
                // Written before the Firebase call, so the user data is already stored if that
                // call fails afterwards.
                dataStoreRepository.setUserData(userModel)
                val firebaseToken =
                    dataStoreRepository.firebaseToken.first().orEmpty()
                mangoApiRepository.addFirebaseToken(
                    AddRemoveFirebaseQuery.build(
                        firebaseToken = firebaseToken,
                        apiToken = userModel.token
                    )
                )
                emit(Resource.Success(AuthResult(successful = true)))
            } else emit(
                Resource.Success(
                    AuthResult(
                        successful = false,
                        errorMessage = userModel.errorMessage
                    )
                )
            )
        },
            {
                // Logs the value passed to this block, then emits that same value as the Error
                // payload.
                UtilMethods.logMethod("login1234_2121_it", it)
                emit(Resource.Error(it))
            })
    }
}
