/*
 * Declares storage and work-scheduling operations for download items, looked up by download id, by
 * media id with profile id, by show id or by status. Single-item lookups return a nullable model
 * when nothing matches, and list queries return a List.
 */
package com.pelmebex.api.domain.repository

import com.pelmebex.api.domain.models.DownloadModel

/**
 * Download feature repository.
 *
 * Stores, updates and removes download items and starts their download work.
 */
interface DownloadFeatureRepository {

    suspend fun deleteDownload(downloadID: String)

    suspend fun updateDownloadingWithStatus(downloadID: String, downloadStatus: Int)

    /**
     * Downloaded bytes are passed as a String, not a number.
     */
    suspend fun updateDownloadedBytes(downloadID: String, downloadedByte: String)

    suspend fun getDownloadModelByMediaID(videoID: String, profileID: String): DownloadModel?

    suspend fun getDownloadVideoListByShowID(showID: String, profileID: String): List<DownloadModel>

    suspend fun getAllDownloadedVideoList(profileID: String): List<DownloadModel>

    suspend fun insertDownloadItem(downloadModel: DownloadModel)

    suspend fun update(downloadModel: DownloadModel)

    /**
     * Takes the status as a String, while updateDownloadingWithStatus takes an Int, so callers
     * convert between the two forms.
     */
    suspend fun getModelByDownloadingStatus(downloadStatus: String): DownloadModel?

    suspend fun getDownloadItemByDownloadID(downloadID: String): DownloadModel?

    suspend fun startWorkManager(downloadModel: DownloadModel)

    suspend fun updateEncryptionParam(downloadID: String, encryptedIV: String, encryptedKey: String)

    suspend fun updateNextDownload(downloadModel: DownloadModel)

    suspend fun updateWorkerId(downloadModel: DownloadModel)
}
