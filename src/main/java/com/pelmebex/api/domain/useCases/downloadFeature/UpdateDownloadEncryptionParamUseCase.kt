/*
 * Stores the encrypted IV and key for one download by its download ID, passing both strings to the
 * repository unchanged.
 */
package com.pelmebex.api.domain.useCases.downloadFeature

import com.pelmebex.api.domain.repository.DownloadFeatureRepository

class UpdateDownloadEncryptionParamUseCase(
    private val repository: DownloadFeatureRepository,
) {
    suspend operator fun invoke(downloadID: String, encryptedIV : String, encryptedKey: String) {
        repository.updateEncryptionParam(downloadID, encryptedIV, encryptedKey)
    }
}
