/*
 * Looks up one download by its download ID and returns the repository's nullable result unchanged,
 * so callers must handle null.
 */
package com.pelmebex.api.domain.useCases.downloadFeature

import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.repository.DownloadFeatureRepository

class GetDownloadModelByIDUseCase(
    private val repository: DownloadFeatureRepository,
) {
    suspend operator fun invoke(id: String): DownloadModel? {
        return repository.getDownloadItemByDownloadID(id)
    }
}
