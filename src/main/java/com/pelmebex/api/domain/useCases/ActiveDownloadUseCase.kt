/*
 * Reconciles the download records stored for one profile with the server's list of active
 * downloads and with the files in the app's private storage, reporting progress as a Flow of
 * Resource. It emits Loading and then does all repository and file work on the IO dispatcher.
 * Records missing from the server are removed along with their files, and then FINISHED records
 * whose file is no longer in storage are removed. The flow then emits Success, or the second
 * lambda given to useCaseHelper emits Error with the value it receives.
 */
package com.pelmebex.api.domain.useCases

import android.content.Context
import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.deleteFileFromStorage
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.ActiveDownloadQuery
import com.pelmebex.api.domain.models.DownloadStatus
import com.pelmebex.api.domain.repository.DownloadFeatureRepository
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ActiveDownloadUseCase(
    private val mContext: Context,
    private val repository: MangoRepository,
    private val downloadFeatureRepository: DownloadFeatureRepository
) {

    operator fun invoke(
        query: ActiveDownloadQuery,
        profileID: String
    ): Flow<Resource<Unit>> = flow {
        useCaseHelper(
            {
                emit(Resource.Loading())
                // Only the repository and file work moves to IO, while both emits stay outside
                // this block, because a flow must emit from its collector's context.
                withContext(Dispatchers.IO) {

                    val activeDownloads = repository.fetchActiveDownloads(query)
                    UtilMethods.logMethod("activeDownload123_", activeDownloads)
                    val allDownloadedVideos = downloadFeatureRepository.getAllDownloadedVideoList(profileID)
                    UtilMethods.logMethod("activeDownload123_allDownloadedVideos", allDownloadedVideos)

                    // A record is kept only if some server entry has the same downloadID; for
                    // example, server {A,B} and local {A,C} removes C, deleting its file before
                    // its record.
                    val notAvailableOnServer =
                        allDownloadedVideos.filter { model -> !activeDownloads.any { it.downloadID == model.downloadID } }
                    UtilMethods.logMethod("activeDownload123_notAvailableOnServer", notAvailableOnServer)
                    notAvailableOnServer.forEach {
                        deleteFileFromStorage(it.localPath)
                        downloadFeatureRepository.deleteDownload(it.downloadID)
                    }

                    // get all downloaded local videos (downloadStatus == FINISHED)
                    val allDownloadedVideoUpdated = downloadFeatureRepository.getAllDownloadedVideoList(profileID)

                    // This list is read again after the first deletions, and only FINISHED records
                    // are checked against storage while other records are kept.
                    val allFinishedDownloadedVideos = allDownloadedVideoUpdated.filter { model ->
                        model.downloadStatus == DownloadStatus.FINISHED.type
                    }
                    UtilMethods.logMethod("activeDownload123_allFinishedDownloadedVideos", allFinishedDownloadedVideos)

                    // listFiles gives null if the path is not a readable directory, and it lists
                    // only top-level entries, so a localPath inside a subfolder never matches.
                    val getLocalDownloadedFiles = File(mContext.filesDir.absolutePath).listFiles()

                    UtilMethods.logMethod("activeDownload123_getLocalDownloadedFiles", getLocalDownloadedFiles)

                    // If the listing is null or empty, every finished record counts as missing;
                    // otherwise the absolute path must match exactly. Only the record is deleted
                    // here, since no file was found.
                    val notAvailableLocalFile = allFinishedDownloadedVideos.filter { model ->
                        getLocalDownloadedFiles.isNullOrEmpty() || !getLocalDownloadedFiles.any {
                            it.absolutePath == model.localPath
                        }
                    }
                    UtilMethods.logMethod("activeDownload123_notAvailableLocalFile", notAvailableLocalFile)
                    notAvailableLocalFile.forEach {
                        downloadFeatureRepository.deleteDownload(it.downloadID)
                    }

                    // This third read reflects both deletion passes before server downloads with
                    // no matching local downloadID are collected and logged.
                    val allDownloadedVideoList = downloadFeatureRepository.getAllDownloadedVideoList(profileID)

                    var notAvailableOnLocal =
                        activeDownloads.filter { model -> !allDownloadedVideoList.any { it.downloadID == model.downloadID } }
                    UtilMethods.logMethod("activeDownload123_notAvailableOnLocal", notAvailableOnLocal)
                }
                emit(Resource.Success(Unit))
            }
        ) {
            emit(Resource.Error(it))
        }
    }
}
