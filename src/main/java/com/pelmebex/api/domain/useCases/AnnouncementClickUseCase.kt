/*
 * Turns the repository call that records an announcement click into a cold Flow of Resource
 * states. It emits Loading, then Success carrying the AuthResult, or Error built from the value
 * useCaseHelper passes to its second block. Nothing runs until the flow is collected.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.AnnouncementClickQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AnnouncementClickUseCase constructor(
    private val repository: MangoRepository,
) {

    operator fun invoke(query: AnnouncementClickQuery): Flow<Resource<AuthResult>> = flow {
        useCaseHelper(
            {
                emit(Resource.Loading())
                // Loading is emitted before this call, so collectors see it even when the call
                // fails.
                val data = repository.announcementClick(query = query)
                UtilMethods.logMethod("login1234_userModel", data)
                emit(Resource.Success(data = data))
            }, {
                UtilMethods.logMethod("login1234_2121_it", it)
                emit(Resource.Error(it))
            }
        )
    }
}
