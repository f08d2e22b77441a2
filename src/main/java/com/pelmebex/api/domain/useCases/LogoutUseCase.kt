package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.AddRemoveFirebaseQuery
import com.pelmebex.api.data.remote.query.LogoutQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class LogoutUseCase(
    private val repository: MangoAuthRepository,
    private val mangoApiRepository: MangoRepository,
    private val dataStoreRepository: DataStorePreferences

) {
    /**
     * Emits Loading first, then Success with the logout result, or Error.
     */
    operator fun invoke(
        query : LogoutQuery
    ): Flow<Resource<AuthResult>> = flow {
        // Order matters: the push token is removed using query.mainToken before repository.logout
        // runs, and stored user and sub-profile data are cleared only after both calls return. If
        // either call throws before that, onError emits Error and the stored data stays.
        useCaseHelper(onSuccess = {
            emit(Resource.Loading())


            val firebaseToken = dataStoreRepository.firebaseToken.first().orEmpty()



            UtilMethods.logMethod("login1234_firebaseToken", firebaseToken)

            mangoApiRepository.removeFirebaseToken(AddRemoveFirebaseQuery.build(firebaseToken = firebaseToken, apiToken = query.mainToken))

            val userModel = repository.logout(
                query
            )
            UtilMethods.logMethod("login1234_userModel", userModel)
            dataStoreRepository.setSubProfileData(null)
            dataStoreRepository.setUserData(null)


            emit(Resource.Success(userModel))

        }, onError = {
            UtilMethods.logMethod("login1234_2121_it",it)
            emit(Resource.Error(it))
        })
    }
}
