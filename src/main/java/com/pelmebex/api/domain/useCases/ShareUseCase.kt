/*
 * Wraps one MangoRepository sharable-link fetch for a ShareQuery in a cold Flow of Resource
 * states, with useCaseHelper choosing between the success and error callbacks.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.ShareQuery
import com.pelmebex.api.domain.models.ShareModel
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ShareUseCase(private val repository: MangoRepository) {

  /**
   * Nothing runs until the flow is collected, and each collection repeats the fetch; collectors
   * receive Loading before Success.
   */
  operator fun invoke(query: ShareQuery): Flow<Resource<ShareModel>> = flow {
    useCaseHelper(
      onSuccess = {
        emit(Resource.Loading())
        val response = repository.fetchSharableLink(query)
        emit(Resource.Success(response))
      }, onError = {
        emit(Resource.Error(it))
      }
    )
  }
}
