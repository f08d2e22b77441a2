package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ClearAllLocallySavedDataUseCase(
    private val dataStoreRepository: DataStorePreferences
) {
    /**
     * Cold flow: nothing is cleared until collected. Success is emitted only after both the
     * sub-profile and user data have been set to null; onError emits Error instead.
     */
    operator fun invoke(): Flow<Resource<Unit>> =
        flow {
            useCaseHelper(
                onSuccess = {
                    emit(Resource.Loading())
                    dataStoreRepository.setSubProfileData(null)
                    dataStoreRepository.setUserData(null)
                    UtilMethods.logMethod("okhttp_login1234_2121_it", "Cleared")
                    emit(Resource.Success(Unit))
                },
                onError = {
                    UtilMethods.logMethod("login1234_2121_it", it)
                    emit(Resource.Error(it))
                }
            )
        }
}
