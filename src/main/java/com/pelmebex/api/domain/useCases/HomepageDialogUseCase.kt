/*
 * Wraps one home-page dialog fetch from the repository in a cold flow, run anew on each
 * collection, that emits Loading, then Success with the result, or Error built from what the
 * helper's second lambda receives.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.FetchHomePageDialogQuery
import com.pelmebex.api.domain.models.HomeAnnouncementModel
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class HomepageDialogUseCase(private val repository: MangoRepository) {
    operator fun invoke(query: FetchHomePageDialogQuery): Flow<Resource<HomeAnnouncementModel?>> = flow {
        useCaseHelper(
            {
                emit(
                    Resource.Loading()
                )
                // Loading is emitted before this suspending call so collectors can show progress
                // while it runs; the declared type lets Success carry null.
                repository.fetchHomePageDialog(query).let {data ->
                    emit(
                        Resource.Success(data)
                    )
                }
            },
            {handler ->
                emit(
                    Resource.Error(handler)
                )
            }
        )
    }
}
