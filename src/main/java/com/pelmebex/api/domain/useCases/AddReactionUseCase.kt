/*
 * Reports a reaction request to a caller as a cold Flow of Resource values. Each collection emits
 * Loading, calls repository.addReaction, and wraps the returned AuthResult in Success. Whatever
 * useCaseHelper passes to onError is logged and emitted as Error. Nothing runs until the flow is
 * collected.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.AddReactionQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import dagger.hilt.android.scopes.ViewModelScoped
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@ViewModelScoped
class AddReactionUseCase constructor(
    private val repository: MangoRepository
) {
    operator fun invoke(query: AddReactionQuery): Flow<Resource<AuthResult>> {
        return flow {
            useCaseHelper(onSuccess = {
                emit(Resource.Loading())
                val userModel = repository.addReaction(query)

                UtilMethods.logMethod("login1234_userModel", userModel)

                if (userModel.successful) {
                    emit(Resource.Success(userModel))
                } else {
                    // An unsuccessful AuthResult still goes out as Success, so collectors must
                    // read successful and errorMessage themselves to tell the outcomes apart.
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
