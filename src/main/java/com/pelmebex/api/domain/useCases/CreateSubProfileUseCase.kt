/*
 * Runs the repository's sub-profile creation inside a cold Flow that first emits Loading and then
 * emits the returned AuthResult wrapped in Success. A failure handed by useCaseHelper to the
 * second lambda is logged and emitted as Error instead. Nothing runs until the flow is collected,
 * and each collection repeats the repository call.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.CreateProfileQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CreateSubProfileUseCase(

    private val repository: MangoAuthRepository,
    private val dataStoreRepository: DataStorePreferences
) {

    operator fun invoke(query: CreateProfileQuery): Flow<Resource<AuthResult>> = flow {
        useCaseHelper({

            emit(Resource.Loading())
            val userModel = repository.createSubProfile(query)

            UtilMethods.logMethod("login1234_userModel", userModel)

            if (userModel.successful) {

                emit(Resource.Success(userModel))
            } else {
                // An invalid token clears the stored user data
                if (userModel.errorMessage.equals("INVALID_TOKEN", true)) {
                    dataStoreRepository.setUserData(null)
                }
                // Unsuccessful results are still emitted as Success, so collectors must read
                // successful and errorMessage on the AuthResult to tell the outcomes apart.
                emit(Resource.Success(userModel))
            }

        }) {
            UtilMethods.logMethod("login1234_2121_it", it)
            // The Error carries whatever useCaseHelper passes as it.
            emit(Resource.Error(it))
        }
    }

}
