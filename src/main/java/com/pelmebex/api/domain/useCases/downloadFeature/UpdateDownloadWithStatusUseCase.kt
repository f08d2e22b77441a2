/*
 * Changes one download's status by download ID, passing the status as a raw Int straight to the
 * repository.
 */
package com.pelmebex.api.domain.useCases.downloadFeature

import com.pelmebex.api.domain.repository.DownloadFeatureRepository

class UpdateDownloadWithStatusUseCase(
    private val repository: DownloadFeatureRepository,
) {
    suspend operator fun invoke(downloadID: String, downloadStatus: Int) {
        repository.updateDownloadingWithStatus(downloadID, downloadStatus)
    }
}
