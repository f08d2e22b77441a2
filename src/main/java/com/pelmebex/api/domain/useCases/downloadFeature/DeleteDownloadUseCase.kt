/*
 * Deletes a stored download by its download ID by forwarding the call straight to the download
 * feature repository.
 */
package com.pelmebex.api.domain.useCases.downloadFeature

import com.pelmebex.api.domain.repository.DownloadFeatureRepository

class DeleteDownloadUseCase(
    private val repository: DownloadFeatureRepository,
) {
    suspend operator fun invoke(downloadID: String) {
        repository.deleteDownload(downloadID)
    }
}
