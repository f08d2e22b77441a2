/*
 * Sends a full DownloadModel to the repository's update call, unlike sibling use cases that change
 * a single field by download ID.
 */
package com.pelmebex.api.domain.useCases.downloadFeature

import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.repository.DownloadFeatureRepository

class UpdateDownloadUseCase(
    private val repository: DownloadFeatureRepository,
) {
    suspend operator fun invoke(model: DownloadModel) {
        repository.update(model)
    }
}
