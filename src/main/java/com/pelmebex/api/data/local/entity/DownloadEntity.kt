/*
 * Describes one row of the Room "downloads" table: a video download's source, show details, local
 * file, byte counts and status, and its encryption IV and key. Most fields are strings defaulting
 * to empty, so a row can be built from only the known values.
 */
package com.pelmebex.api.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With autoGenerate, Room assigns the id on insert when it is left at 0.
 */
@Entity(tableName = "downloads")
data class DownloadEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val workRequestID: String = "",
    val downloadID: String = "",
    val downloadUrl: String = "",
    val expiryDate: String = "",
    val videoID: String = "",
    val videoName: String = "",
    val videoImg: String = " ",
    val showID: String = "",
    val showName: String = "",
    val showImg: String = "",
    val seasonName: String = "",
    val localName: String = "",
    val localPath: String = "", //holds the path to file
    val mediaDuration: String = "", //duration of the video
    val downloadStatus: String = "", //download status of the video
    val downloadedByte: String = "",
    val totalByte: String = "", //total download length
    val downloadSpeed: String = "",
    val downloadTime: String = "",
    val nextFlag: Int = 0,
    val encryptedIV: String = "",
    val encryptedKey: String = "",
    val isRadio: String = "0",
    val profileID: String = "",
    val isRented:Boolean = false
)
