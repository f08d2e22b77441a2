/*
 * Starts background work for a download by forwarding the model to the repository, without the
 * downloading-status check StartDownloadUseCase does first.
 */
package com.pelmebex.api.domain.useCases.downloadFeature

import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.repository.DownloadFeatureRepository

class StartWorkManagerUseCase(
    private val repository: DownloadFeatureRepository,
) {
    suspend fun startWorkManager(model: DownloadModel) =
        repository.startWorkManager(model)
}
