/*
 * Cancels a download on the server and then removes its local record and stored file. The flow
 * emits Loading, then reads the current sub-profile from the data store. With no profile it emits
 * an UnknownError. Otherwise it sends the query with the profile's token, deletes the matching
 * local download and its file, and emits Success with the server result. The second lambda given
 * to useCaseHelper turns the error it receives into an Error emission.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.deleteFileFromStorage
import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.DownloadCancelQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.DownloadFeatureRepository
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class DownloadCancelUseCase(
    private val repository: MangoRepository,
    private val localRepository: DownloadFeatureRepository,
    private val dataStore: DataStorePreferences
) {
    operator fun invoke(query: DownloadCancelQuery): Flow<Resource<AuthResult>> = flow {
        useCaseHelper(
            {
                UtilMethods.logMethod("download1212_DownloadCancelUseCase", "DownloadCancelUseCase")
                emit(Resource.Loading())
                // first() takes only the value stored now, so later profile changes are not
                // observed.
                val modelProfileModel = dataStore.subProfileData.first()
                UtilMethods.logMethod("download1212_modelProfileModel", modelProfileModel)
                if (modelProfileModel == null) {
                    emit(Resource.Error(ErrorHandler.UnknownError()))
                } else {

                    val queryProfileToken =
                        query.copy(token = modelProfileModel.profileToken)
                    val modelResult = repository.cancelDownload(queryProfileToken)

                    //  get localRepository downloaded model and delete it
                    val modelDownload = localRepository.getDownloadItemByDownloadID(query.downloadID)
                    if (modelDownload != null) {
                        localRepository.deleteDownload(modelDownload.downloadID)
                        // The result is only logged, so a failed file delete still leads to
                        // Success.
                        val modelDeleted = deleteFileFromStorage(modelDownload.localPath)
                        UtilMethods.logMethod("download1212_modelResult", modelDeleted)
                    }

                    // Success is emitted even when no local item matched the download ID.
                    emit(Resource.Success(modelResult))

                }
            },
            { error ->
                emit(Resource.Error(error))
            }
        )
    }
}
