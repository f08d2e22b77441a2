/*
 * Lists the downloads of one show for one profile, forwarding both IDs to the repository and
 * returning its list unchanged.
 */
package com.pelmebex.api.domain.useCases.downloadFeature

import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.repository.DownloadFeatureRepository

class GetDownloadVideoListByShowIDUseCase(
    private val repository: DownloadFeatureRepository,
) {
    suspend operator fun invoke(showID: String, profileID: String): List<DownloadModel> {
        return repository.getDownloadVideoListByShowID(showID, profileID)
    }
}
