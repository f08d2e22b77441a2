/*
 * Stores download records through the download DAO and schedules a background download job with
 * WorkManager. startWorkManager builds a one-time request that carries the download ID and needs a
 * connected network. It writes the request's ID into that record, then enqueues the request under
 * a fixed unique name, so a newer job replaces any earlier one. The other methods map between the
 * domain model and the database entity. update encrypts the local name and path before storing
 * them, and numeric and status fields are written as strings.
 */
package com.pelmebex.api.data.repository

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.pelmebex.api.data.local.DatabaseSource
import com.pelmebex.api.data.mapper.toDownloadEntity
import com.pelmebex.api.data.mapper.toDownloadModel
import com.pelmebex.api.data.remote.services.DownloadWorkManager
import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.repository.DownloadFeatureRepository
import com.pelmebex.api.security.CryptoManager

class DownloadFeatureRepositoryImpl constructor(
    private val db: DatabaseSource,
    private val workManager: WorkManager,
) : DownloadFeatureRepository {

    /**
     * Only the download ID is placed in the worker's input data, under the key
     * KEY_DOWNLOAD_ITEM_ID.
     */
    override suspend fun startWorkManager(downloadModel: DownloadModel) {
        val inputData = Data.Builder()
            .put("KEY_DOWNLOAD_ITEM_ID", downloadModel.downloadID)
            .build()

        val myWorkRequest =
            OneTimeWorkRequestBuilder<DownloadWorkManager>()
                .setInputData(inputData)
                .setConstraints(
                    Constraints(
                        requiredNetworkType = NetworkType.CONNECTED,
                    )
                )
                .build()

        // The request ID exists as soon as the request is built, so the record is linked to its
        // job before WorkManager can start running it.
        val workRequestId = myWorkRequest.id.toString()
        val modifiedDownloadModel = downloadModel.copy(workRequestID = workRequestId)
        updateWorkerId(modifiedDownloadModel)
        // Every call uses the same unique name, and REPLACE cancels any pending or running job
        // under that name. This leaves at most one download job queued at a time: starting a
        // second download drops the first job.
        workManager.enqueueUniqueWork(
            "downloadWorker1212",
            ExistingWorkPolicy.REPLACE,
            myWorkRequest,
        )
    }

    override suspend fun insertDownloadItem(downloadModel: DownloadModel) {
        db.downloadDao().insert(downloadModel.toDownloadEntity())
    }

    override suspend fun getDownloadItemByDownloadID(downloadID: String): DownloadModel? {
        return db.downloadDao().getDownloadItemByDownloadID(downloadID)?.toDownloadModel()
    }

    /**
     * Only workRequestID is written, on the row whose downloadID matches, and no other column
     * changes.
     */
    override suspend fun updateWorkerId(downloadModel: DownloadModel) {
        db.downloadDao().updateDownloadModel(
            workRequestID = downloadModel.workRequestID,
            downloadID = downloadModel.downloadID,
        )
    }

    /**
     * Overwrites the row's fields by downloadID. localName and localPath are encrypted with the
     * flag false, and the other values are stored as their toString form, so a downloadedByte of
     * 1024 becomes "1024".
     */
    override suspend fun update(downloadModel: DownloadModel) {
        db.downloadDao().update(
            downloadID = downloadModel.downloadID,
            localName = CryptoManager.encryptString(downloadModel.localName, false),
            localPath = CryptoManager.encryptString(downloadModel.localPath, false),
            mediaDuration = downloadModel.mediaDuration,
            downloadStatus = downloadModel.downloadStatus.toString(),
            downloadedByte = downloadModel.downloadedByte.toString(),
            totalByte = downloadModel.totalByte.toString(),
            downloadSpeed = downloadModel.downloadSpeed.toString(),
            nextFlag = downloadModel.nextFlag,
            downloadTime = downloadModel.downloadTime.toString()
        )
    }

    override suspend fun updateNextDownload(downloadModel: DownloadModel) {
        db.downloadDao().updateNextDownload(
            downloadID = downloadModel.downloadID,
            nextFlag = downloadModel.nextFlag,
        )
    }

    /**
     * The Int status is stored as its decimal string, the same form update writes.
     */
    override suspend fun updateDownloadingWithStatus(downloadID: String, downloadStatus: Int) {
        return db.downloadDao().updateDownloadingWithStatus(downloadID, downloadStatus.toString())
    }

    override suspend fun getDownloadModelByMediaID(
        videoID: String,
        profileID: String
    ): DownloadModel? {
        return db.downloadDao().getDownloadModelByMediaID(videoID, profileID)?.toDownloadModel()
    }

    override suspend fun getDownloadVideoListByShowID(
        showID: String,
        profileID: String
    ): List<DownloadModel> {
        // A null result from the DAO becomes an empty list, so callers never receive null.
        return db.downloadDao().getDownloadVideoListByShowID(showID, profileID)
            ?.map { downloadModel -> downloadModel.toDownloadModel() } ?: emptyList()
    }

    /**
     * A null result becomes an empty list here as well.
     */
    override suspend fun getAllDownloadedVideoList(profileID: String): List<DownloadModel> {
        return db.downloadDao().getAllDownloadedVideoList(profileID)
            ?.map { downloadEntity ->
                downloadEntity.toDownloadModel()
            } ?: emptyList()
    }

    override suspend fun deleteDownload(downloadID: String) {
        db.downloadDao().deleteDownload(downloadID)
    }

    /**
     * Returns null when no row has the given status string.
     */
    override suspend fun getModelByDownloadingStatus(downloadStatus: String): DownloadModel? {
        return db.downloadDao().getModelByDownloadingStatus(downloadStatus)?.toDownloadModel()
    }

    override suspend fun updateDownloadedBytes(downloadID: String, downloadedByte: String) {
        db.downloadDao().updateDownloadedBytes(downloadID, downloadedByte)
    }

    /**
     * The IV and key are passed to the DAO unchanged, with no CryptoManager call as in update.
     */
    override suspend fun updateEncryptionParam(downloadID: String, encryptedIV: String, encryptedKey: String) {
        return db.downloadDao().updateEncryptionParam(downloadID, encryptedIV, encryptedKey)
    }
}
