/*
 * Records how many bytes of one download have arrived, passing the count as a String with the
 * download ID.
 */
package com.pelmebex.api.domain.useCases.downloadFeature

import com.pelmebex.api.domain.repository.DownloadFeatureRepository

class UpdateDownloadedBytesUseCase(
    private val repository: DownloadFeatureRepository,
) {
    suspend operator fun invoke(downloadID: String, downloadedBytes: String) {
        repository.updateDownloadedBytes(downloadID, downloadedBytes)
    }
}
