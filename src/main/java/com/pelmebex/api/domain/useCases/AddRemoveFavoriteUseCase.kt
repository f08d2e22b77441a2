/*
 * Adds or removes a favorite through MangoAuthRepository and reports progress as a cold Flow. The
 * flow emits Loading, then the repository's AuthResult wrapped in Success, or Error carrying
 * whatever useCaseHelper hands to onError after logging it.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.AddRemoveFavoriteQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.utils.UtilMethods
import dagger.hilt.android.scopes.ViewModelScoped
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@ViewModelScoped
class AddRemoveFavoriteUseCase @Inject constructor(
    private val repository: MangoAuthRepository,
    private val dataStoreRepository: DataStorePreferences
) {
    /**
     * Every collection of the returned flow runs the block again, so collecting twice sends the
     * addRemoveFavorite request twice.
     */
    operator fun invoke(query: AddRemoveFavoriteQuery): Flow<Resource<AuthResult>> {
        return flow {
            useCaseHelper(onSuccess = {
                emit(Resource.Loading())
                val userModel = repository.addRemoveFavorite(query)

                UtilMethods.logMethod("login1234_userModel", userModel)

                if (userModel.successful) {
                    emit(Resource.Success(userModel))
                } else {
                    // Both outcomes are emitted as Success, so a failed request reaches the
                    // collector only through the AuthResult fields, not as Resource.Error.
                    if (userModel.errorMessage.equals("INVALID_TOKEN", true)) {
                    }
                    emit(Resource.Success(userModel))
                }
            }, onError = {
                UtilMethods.logMethod("login1234_2121_it", it)
                emit(Resource.Error(it))
            }
            )
        }
    }
}
