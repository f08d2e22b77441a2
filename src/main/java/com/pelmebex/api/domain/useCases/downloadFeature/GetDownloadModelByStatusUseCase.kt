/*
 * Fetches a download by status through the same repository lookup StartDownloadUseCase uses, where
 * the passed string is the DOWNLOADING type.
 */
package com.pelmebex.api.domain.useCases.downloadFeature

import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.repository.DownloadFeatureRepository

class GetDownloadModelByStatusUseCase(
    private val repository: DownloadFeatureRepository,
) {
    suspend operator fun invoke(id: String): DownloadModel? {
        return repository.getModelByDownloadingStatus(id)
    }
}
