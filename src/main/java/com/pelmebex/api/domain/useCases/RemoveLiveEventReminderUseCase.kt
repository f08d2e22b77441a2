/*
 * Wraps the repository's live event reminder removal in the same Loading, then Success or Error
 * sequence, with the second useCaseHelper lambda logging its argument before emitting Error.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.RemoveLiveEventReminderQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RemoveLiveEventReminderUseCase(private val repository: MangoRepository) {
    /**
     * The body is built with flow, so the repository is not called until a collector starts, and
     * each new collection runs the removal again.
     */
    operator fun invoke(query: RemoveLiveEventReminderQuery): Flow<Resource<AuthResult>> = flow {
        useCaseHelper({
            emit(Resource.Loading())
            val result = repository.removeLiveEventReminder(query)
            emit(Resource.Success(result))
        }, {
            UtilMethods.logMethod("login1234_2121_it", it)
            emit(Resource.Error(it))
        })
    }
}
