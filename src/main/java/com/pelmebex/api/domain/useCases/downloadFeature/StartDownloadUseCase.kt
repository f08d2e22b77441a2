/*
 * Queues a new download and starts background work for it only when no item is already
 * downloading. The model is saved first, and then the repository is asked for any entry with
 * DOWNLOADING status. If one exists, the new item is stored but not started.
 */
package com.pelmebex.api.domain.useCases.downloadFeature

import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.models.DownloadStatus
import com.pelmebex.api.domain.repository.DownloadFeatureRepository
import com.pelmebex.api.utils.UtilMethods

class StartDownloadUseCase(
    private val repository: DownloadFeatureRepository,
) {
    suspend fun onDataAdded(
        model: DownloadModel,
    ) {
        UtilMethods.logMethod("download1212_model222", model)
        repository.insertDownloadItem(model)
        // The lookup key is the DOWNLOADING type converted to a string, because the repository
        // query takes a String.
        val status = DownloadStatus.DOWNLOADING.type.toString()
        val downloadingModel = repository.getModelByDownloadingStatus(status)
        UtilMethods.logMethod("download1212_downloadingModel", downloadingModel)
        if (downloadingModel != null) {
            /// if some item already in downloading do not start work manager
            return
        }
        // Reached only when the lookup found no downloading item, so this call starts work for the
        // newly inserted model.
        repository.startWorkManager(model)
    }
}
