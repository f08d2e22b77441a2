/*
 * Hands a DownloadModel to the repository's next-download update in one suspend call, with no
 * checks or changes here.
 */
package com.pelmebex.api.domain.useCases.downloadFeature

import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.repository.DownloadFeatureRepository

class UpdateNextDownloadUseCase(
    private val repository: DownloadFeatureRepository,
) {
    suspend operator fun invoke(model: DownloadModel) {
        repository.updateNextDownload(model)
    }
}
