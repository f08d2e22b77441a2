/*
 * Runs the repository's device-logout request inside a flow of Resource states, emitting Loading
 * first and then the response wrapped as Success. The request runs inside useCaseHelper, and its
 * result decides which emit branch is taken.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.DeviceManagementListQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class LogoutDeviceManagementUseCase(
    private val repository: MangoAuthRepository,
    private val dataStoreRepository: DataStorePreferences,
) {
    /**
     * The flow is cold, so the logout request is sent only when the flow is collected, and again
     * on each new collection.
     */
    operator fun invoke(
        query: DeviceManagementListQuery,
    ): Flow<Resource<AuthResult?>> = flow {
        // Loading is emitted before the request; errors passed to onError reach collectors as
        // Resource.Error.
        useCaseHelper(
            onError = {
                UtilMethods.logMethod("login1234_2121_it",it);
                emit(Resource.Error(it)) },
            onSuccess = {
                emit(Resource.Loading())

                val response =
                    repository.deviceManagementLogoutDevice(query)
                UtilMethods.logMethod("login1234_userModel", response)
                if (response?.successful == true) {
                    // Only a successful flag of exactly true lands here; a null response goes to
                    // the else branch because null == true is false.
                    emit(Resource.Success(response))
                } else {
                    // Failed results, including an invalid token, are still passed on as Success
                    when (response?.errorMessage.equals("INVALID_TOKEN", true)) {
                        // The ignoreCase comparison matches INVALID_TOKEN in any letter case, so
                        // invalid_token also counts; a null errorMessage compares as false.
                        true -> {
                            emit(Resource.Success(response))
                        }
                        false -> {
                            emit(Resource.Success(response))
                        }
                    }
                }
            }
        )
    }

}
