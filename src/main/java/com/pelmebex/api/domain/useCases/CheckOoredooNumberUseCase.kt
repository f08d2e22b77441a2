package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.CheckOoredooNumberQuery
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CheckOoredooNumberUseCase(private val repository: MangoAuthRepository) {

    operator fun invoke(
        query: CheckOoredooNumberQuery
    ): Flow<Resource<UserModel?>> = flow {

        // Loading goes out before the repository call, so collectors see it first. Failures handed
        // to onError arrive as Resource.Error instead of Success.
        useCaseHelper(onSuccess = {

            emit(Resource.Loading())
            val userModel = repository.checkOoredooNumber(query)
            UtilMethods.logMethod("login1234_userModel", userModel)
            emit(Resource.Success(userModel))

        }, onError = {

            UtilMethods.logMethod("login1234_2121_it", it)
            emit(Resource.Error(it))
        })
    }
}
