/*
 * Returns the downloads recorded for one profile as a list of DownloadModel, read from the
 * repository in a single suspend call.
 */
package com.pelmebex.api.domain.useCases.downloadFeature

import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.repository.DownloadFeatureRepository

class GetAllDownloadVideoUseCase(
    private val repository: DownloadFeatureRepository,
) {
    suspend operator fun invoke(profileID: String): List<DownloadModel> {
        return repository.getAllDownloadedVideoList(profileID)
    }
}
