/*
 * Runs a sub-profile update as a cold flow: it emits Loading, then wraps the repository's
 * AuthResult in Success whether or not the update succeeded. Unlike the main-account update, this
 * path writes nothing to the stored preferences. Whatever useCaseHelper passes to onError is
 * logged and emitted as Resource.Error.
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

/**
 * This method is used to update an existing sub profile
 * @property repository : MangoAuthRepository : used to update the sub profile
 */
class UpdateSubProfileUseCase(
    private val repository: MangoAuthRepository,
    private val dataStoreRepository: DataStorePreferences
    ) {
    operator fun invoke(query: CreateProfileQuery):
            Flow<Resource<AuthResult>> = flow {
        useCaseHelper(
            onSuccess = {
                emit(Resource.Loading())
                val response = repository.updateSubProfile(
                    query = query
                )
                UtilMethods.logMethod("login1234_userModel", response)
                if (response.successful) {
                    // The repository already returns an AuthResult, so it is passed on without
                    // mapping.
                    emit(Resource.Success(response))
                } else {
                    response.errorMessage.equals("INVALID_TOKEN", true)
                    // Failure is also emitted as Success, so callers tell the outcomes apart only
                    // through response.successful and errorMessage.
                    emit(Resource.Success(response))
                }
            },
            onError = { _it ->
                UtilMethods.logMethod("login1234_2121_it", _it)
                emit(Resource.Error(_it))
            }
        )
    }
}
