/*
 * Deletes a device through the repository inside a cold Flow that emits Loading, then the result
 * wrapped in Success, or Error when useCaseHelper reports a failure. The repository result may be
 * null, so the emitted type is AuthResult?.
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

class DeleteDeviceManagementUseCase(

    private val repository: MangoAuthRepository,
    private val dataStoreRepository: DataStorePreferences
) {


    operator fun invoke(query: DeviceManagementListQuery): Flow<Resource<AuthResult?>> = flow {
        useCaseHelper({

            emit(Resource.Loading())
            val userModel = repository.deviceManagementDeleteDevice(query)

            UtilMethods.logMethod("login1234_userModel", userModel)

            // A null result makes this comparison false, so it takes the else branch like a failed
            // call.
            if (userModel?.successful == true) {

                emit(Resource.Success(userModel))
            } else {
                if (userModel?.errorMessage.equals("INVALID_TOKEN", true)) {
                }
                // A null or failed result is still emitted as Success, possibly with null data, so
                // collectors must check both.
                emit(Resource.Success(userModel))
            }

        }) {
            UtilMethods.logMethod("login1234_2121_it", it)
            emit(Resource.Error(it))
        }
    }

}
