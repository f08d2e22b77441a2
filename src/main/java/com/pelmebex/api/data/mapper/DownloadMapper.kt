/*
 * Converts download data between three forms: the remote DTO, the domain model and the local
 * database entity. The DTO mappers fill a model from the server response or derive an AuthResult
 * from its error message. Model and entity convert both ways, passing text fields through
 * CryptoManager and storing numeric fields as strings, so the two mappers must change together.
 */
package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.local.entity.DownloadEntity
import com.pelmebex.api.data.remote.dto.DownloadDTO
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.security.CryptoManager

fun DownloadDTO.toDownloadModel(): DownloadModel {
    // downloadID prefers downloadId, then id, then an empty string, while bitrateUrls gets no
    // default and is copied as is.
    return DownloadModel(
        downloadID = this.downloadId ?: (this.id ?: ""),
        expiryDate = this.expiryDate ?: "",
        bitrateUrls = this.bitrateUrls,
        errorMessage = this.errorMessage ?: "",
        maxQuota = this.maxQuota ?: "",
        usedQuota = this.usedQuota ?: ""
    )
}

fun DownloadDTO.toAuthResult() : AuthResult{
    // Success means only that errorMessage is null, so an empty string still counts as a failure.
    return AuthResult(
        successful = this.errorMessage==null,
        errorMessage = this.errorMessage
    )

}

fun DownloadModel.toDownloadEntity(): DownloadEntity {
    // Numeric and status fields are stored as decimal strings, so downloadedByte 1048576 becomes
    // "1048576". IDs, mediaDuration, flags and profileID are not encrypted, and encryptedIV and
    // encryptedKey are stored as given.
    return DownloadEntity(
        workRequestID = this.workRequestID,
        downloadID = this.downloadID,
        downloadUrl = CryptoManager.encryptString(this.downloadUrl, false),
        expiryDate = CryptoManager.encryptString(this.expiryDate, false),
        videoID = this.videoID,
        videoName = CryptoManager.encryptString(this.videoName, false),
        videoImg = CryptoManager.encryptString(this.videoImg, false),
        showID = this.showID,
        showName = CryptoManager.encryptString(this.showName, false),
        showImg = CryptoManager.encryptString(this.showImg, false),
        seasonName = CryptoManager.encryptString(this.seasonName, false),
        localName = CryptoManager.encryptString(this.localName, false),
        localPath = CryptoManager.encryptString(this.localPath, false),
        mediaDuration = this.mediaDuration,
        downloadStatus = this.downloadStatus.toString(),
        downloadedByte = this.downloadedByte.toString(),
        totalByte = this.totalByte.toString(),
        downloadTime = this.downloadTime.toString(),
        downloadSpeed = this.downloadSpeed.toString(),
        encryptedIV = this.encryptedIV,
        encryptedKey = this.encryptedKey,
        isRadio = this.isRadio,
        profileID = this.profileID,
        isRented = this.isRented
    )
}

fun DownloadEntity.toDownloadModel(): DownloadModel {
    return DownloadModel(
        workRequestID = this.workRequestID,
        downloadID = this.downloadID,
        downloadUrl = CryptoManager.decryptString(this.downloadUrl, false),
        expiryDate = CryptoManager.decryptString(this.expiryDate, false),
        videoID = this.videoID,
        videoName = CryptoManager.decryptString(this.videoName, false),
        videoImg = CryptoManager.decryptString(this.videoImg, false),
        showID = this.showID,
        showName = CryptoManager.decryptString(this.showName, false),
        showImg = CryptoManager.decryptString(this.showImg, false),
        seasonName = CryptoManager.decryptString(this.seasonName, false),
        localName = CryptoManager.decryptString(this.localName, false),
        localPath = CryptoManager.decryptString(this.localPath, false),
        mediaDuration = this.mediaDuration,
        downloadStatus = this.downloadStatus.toInt(),
        downloadedByte = this.downloadedByte.toLong(),
        totalByte = this.totalByte.toLong(),
        downloadTime = this.downloadTime.toLong(),
        downloadSpeed = this.downloadSpeed.toLong(),
        encryptedIV = CryptoManager.decryptString(this.encryptedIV, false),
        encryptedKey = CryptoManager.decryptString(this.encryptedKey, false),
        isRadio = this.isRadio,
        profileID = this.profileID,
        isRented = this.isRented
    )
}
