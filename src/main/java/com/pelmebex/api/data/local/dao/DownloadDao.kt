/*
 * Room access to downloadEntity rows, each addressed by downloadId and scoped to a profile through
 * profileID. A download's state lives in its downloadStatus text. updateDownloadModel queues a row
 * with a work request, and updateDownloadingWithStatus and update move it on.
 * getAllDownloadedVideoList lists film and episode rows in any of the tracked statuses.
 */
package com.pelmebex.api.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.pelmebex.api.data.local.entity.DownloadEntity

/**
 * Values the queries below compare against. The statuses are the DownloadStatus codes stored as
 * text in downloadStatus; removing and force-queued have no DownloadStatus entry and take the next
 * codes. The checked-in DownloadDao_Impl carries its own SQL, so these only document the intent.
 */
private const val STATUS_QUEUED = "1"
private const val STATUS_DOWNLOADING = "2"
private const val STATUS_FETCHING_PAUSE = "3"
private const val STATUS_DOWNLOADED = "4"
/**
 * No code "5" is defined here, so getAllDownloadedVideoList leaves out any row stored with that
 * status.
 */
private const val STATUS_FETCHING = "6"
private const val STATUS_REMOVING = "7"
private const val STATUS_FORCE_QUEUED = "8"
/**
 * Only these two mediaType values are matched, so rows of any other type never show in the
 * download list.
 */
private const val MEDIA_TYPE_FILM = "film"
private const val MEDIA_TYPE_EPISODE = "episode"

@Dao
interface DownloadDao {
    @Insert
    suspend fun insert(downloadEntity: DownloadEntity)

    /**
     * Marks the row queued ("1") while saving its work request id. An unknown downloadID changes
     * nothing.
     */
    @Query("Update downloadEntity Set workRequestId=:workRequestID, downloadStatus='$STATUS_QUEUED' Where downloadId=:downloadID")
    suspend fun updateDownloadModel(workRequestID: String, downloadID: String)

    /**
     * Several rows may share a status. Room then returns the first row the query yields, or null
     * if none match.
     */
    @Query("Select * From downloadEntity Where downloadStatus=:downloadStatus")
    suspend fun getModelByDownloadingStatus(downloadStatus: String): DownloadEntity?

    @Query("Select * From downloadEntity Where videoId=:videoID AND profileID=:profileID")
    suspend fun getDownloadModelByMediaID(videoID: String, profileID: String): DownloadEntity?

    @Query("Select * From downloadEntity Where showId=:showID AND profileID=:profileID Order By mediaSeries ASC")
    suspend fun getDownloadVideoListByShowID(showID: String, profileID: String): List<DownloadEntity>

    @Query("Select * From downloadEntity Where downloadId=:downloadID")
    suspend fun getDownloadItemByDownloadID(downloadID: String): DownloadEntity?

    @Query("Delete From downloadEntity Where downloadId=:downloadID")
    suspend fun deleteDownload(downloadID: String)

    @Query("Select * From downloadEntity WHERE profileID=:profileID AND (mediaType='$MEDIA_TYPE_FILM' OR mediaType='$MEDIA_TYPE_EPISODE') AND (downloadStatus='$STATUS_DOWNLOADED' OR downloadStatus ='$STATUS_DOWNLOADING' OR downloadStatus='$STATUS_QUEUED' OR downloadStatus ='$STATUS_REMOVING' OR downloadStatus='$STATUS_FETCHING_PAUSE' OR downloadStatus='$STATUS_FORCE_QUEUED' OR downloadStatus='$STATUS_FETCHING')")
    suspend fun getAllDownloadedVideoList(
        profileID: String
    ): List<DownloadEntity>

    /**
     * nextFlag is written into the isEncrypted column, the same column that update sets from its
     * own nextFlag.
     */
    @Query("Update downloadEntity Set isEncrypted=:nextFlag Where downloadId=:downloadID")
    suspend fun updateNextDownload(downloadID: String, nextFlag: Int)

    @Query("Update downloadEntity Set downloadStatus=:status Where downloadId=:downloadID")
    suspend fun updateDownloadingWithStatus(downloadID: String, status: String)

    /**
     * Byte counts are stored as text, for example "1048576".
     */
    @Query("Update downloadEntity Set downloadedByte=:downloadedByte Where downloadId=:downloadID")
    suspend fun updateDownloadedBytes(downloadID: String, downloadedByte: String)

    /**
     * Rewrites status, progress and local file fields in one statement. workRequestId and the
     * encryption fields keep their values.
     */
    @Query("Update downloadEntity Set downloadStatus=:downloadStatus, downloadedByte=:downloadedByte, totalByte=:totalByte, downloadSpeed=:downloadSpeed, downloadTime=:downloadTime, localName=:localName, localPath=:localPath, mediaDuration=:mediaDuration, isEncrypted=:nextFlag  Where downloadId=:downloadID")
    suspend fun update(
        downloadID: String,
        localName: String,
        localPath: String,
        mediaDuration: String,
        downloadStatus: String,
        downloadedByte: String,
        totalByte: String,
        downloadSpeed: String,
        nextFlag: Int,
        downloadTime: String
    )

    @Query(
        "Update downloadEntity Set encryptedIV=:encryptedIV," +
                " encryptedKey=:encryptedKey Where downloadId=:downloadID"
    )
    /**
     * Sets the IV and key as text on the row matched by downloadID.
     */
    suspend fun updateEncryptionParam(
        downloadID: String,
        encryptedIV: String,
        encryptedKey: String
    )

}
