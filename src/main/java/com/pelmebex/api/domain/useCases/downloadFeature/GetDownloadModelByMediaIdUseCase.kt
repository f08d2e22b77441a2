/*
 * Finds the download of one video for one profile by handing both IDs to the repository and
 * returning its nullable result unchanged.
 */
package com.pelmebex.api.domain.useCases.downloadFeature

import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.repository.DownloadFeatureRepository

class GetDownloadModelByMediaIdUseCase(
    private val repository: DownloadFeatureRepository,
) {
    /**
     * Argument order matches the repository call: video ID first, then profile ID.
     */
    suspend operator fun invoke(videoID: String, profileID :String): DownloadModel? {
        return repository.getDownloadModelByMediaID(videoID, profileID)
    }
}
