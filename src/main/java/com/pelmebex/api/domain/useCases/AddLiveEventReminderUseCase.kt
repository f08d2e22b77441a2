/*
 * Turns the repository's live-event reminder call into a cold Flow of Resource states carrying the
 * returned UserModel, and each collection runs a fresh call.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.AddLiveEventReminderQuery
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AddLiveEventReminderUseCase(private val repository: MangoRepository) {

    operator fun invoke(query: AddLiveEventReminderQuery): Flow<Resource<UserModel>> = flow {
        useCaseHelper({
            emit(Resource.Loading())
            val result = repository.addLiveEventReminder(query)
            emit(Resource.Success(result))
        }) {
            // The second lambda gets a value from useCaseHelper, logs it, then forwards it to
            // collectors as Resource.Error.
            UtilMethods.logMethod("login1234_2121_it", it)
            emit(Resource.Error(it))
        }
    }
}
