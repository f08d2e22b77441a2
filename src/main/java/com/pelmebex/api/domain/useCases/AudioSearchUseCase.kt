/*
 * Searches audio through the repository as a cold Flow of Resource states: Loading, then Success
 * with the fetched SearchModel. useCaseHelper receives a work block and an error block, and the
 * error block turns whatever it is given into Resource.Error.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.AudioSearchQuery
import com.pelmebex.api.domain.models.SearchModel
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AudioSearchUseCase(
    private val repository: MangoRepository
) {

    /**
     * Nothing runs until the returned flow is collected, and each new collection repeats the
     * repository fetch.
     */
    operator fun invoke(query: AudioSearchQuery): Flow<Resource<SearchModel>> =
        flow {
            useCaseHelper(
                {
                    emit(Resource.Loading())
                    // Success is emitted only after this call returns, so a collector sees Loading
                    // first.
                    val model = repository.fetchAudioSearchResult(query)
                    emit(Resource.Success(model))
                },
                {
                    emit(Resource.Error(it))
                }
            )
        }

}
