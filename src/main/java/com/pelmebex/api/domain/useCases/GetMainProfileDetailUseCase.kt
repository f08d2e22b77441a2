/*
 * Fetches the profile detail for a query and emits Loading, then a Success holding an AuthResult,
 * or an Error from onError. A successful response gets the query's X-API-KEY as its token and a
 * subscription flag, then is stored; an INVALID_TOKEN error clears the stored user data.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.ProfileDetailQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetMainProfileDetailUseCase(
    private val repository: MangoAuthRepository,
    private val dataStoreRepository: DataStorePreferences
) {
    operator fun invoke(query: ProfileDetailQuery): Flow<Resource<AuthResult>> = flow {
        useCaseHelper(onSuccess = {

            emit(Resource.Loading())

            val userModel = repository.fetchProfileDetail(query)
            UtilMethods.logMethod("login1234_userModel", userModel)
            if (userModel?.success != true) {
                // The match ignores case. A null userModel gives a null errorMessage, which never
                // matches, so the stored data is kept.
                if (userModel?.errorMessage.equals("INVALID_TOKEN", true))
                    dataStoreRepository.setUserData(null)

                // A server-side failure is reported as Success with successful = false;
                // Resource.Error comes only from the catch block.
                emit(
                    Resource.Success(
                        AuthResult(successful = false, errorMessage = userModel?.errorMessage)
                    )
                )
                // Returning here skips the token stamping and storage below, so past this point
                // userModel is known to be non-null.
                return@useCaseHelper
            }
            userModel.token = query["X-API-KEY"] ?: ""
            userModel.isSubscribed = userModel.activePlans != null

            dataStoreRepository.setUserData(userModel)
            UtilMethods.logMethod("login1234_userModel111", userModel)

            emit(
                Resource.Success(AuthResult(successful = true))
            )
        }, onError = {
            UtilMethods.logMethod("login1234_2121_it", it)

            emit(Resource.Error(it))

        })
    }
}
