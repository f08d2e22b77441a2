package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.TokenForProfileQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetTokenForProfileUseCase(
    private val repository: MangoAuthRepository,
    private val dataStoreRepository: DataStorePreferences,
) {
    /**
     * Cold flow: each collection fetches again, emitting Loading first, then a Success or an
     * Error.
     */
    operator fun invoke(query: TokenForProfileQuery): Flow<Resource<AuthResult>> = flow {
        useCaseHelper({
            emit(Resource.Loading())
            val profile = repository.fetchTokenForProfile(query)
            UtilMethods.logMethod("login1234_subprofile", profile)

            when {
                // A rejected request is still emitted as Success, with successful false and the
                // returned message, so collectors must check successful.
                !profile.success -> {
                    // An invalid token ends the stored user session
                    if (profile.errorMessage.equals("INVALID_TOKEN", true))
                        // Matched ignoring case; any other failure message keeps the stored user
                        // data.
                        dataStoreRepository.setUserData(null)
                    emit(
                        Resource.Success<AuthResult>(
                            data = AuthResult(
                                successful = false,
                                errorMessage = profile.errorMessage
                            )
                        )

                    )

                }

                else -> {
                    // Saved before emitting, so collectors reacting to successful true find the
                    // sub-profile data already stored.
                    dataStoreRepository.setSubProfileData(profile)
                    emit(
                        Resource.Success<AuthResult>(
                            data = AuthResult(
                                successful = true,
                            )
                        )
                    )
                }
            }

        }) {
            UtilMethods.logMethod("login1234_2121_it", it)
            emit(Resource.Error<AuthResult>(errorHandler = it))
        }
    }

}
