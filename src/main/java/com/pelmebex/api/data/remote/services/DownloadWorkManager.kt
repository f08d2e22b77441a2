/*
 * Runs one media download as a foreground WorkManager job and then starts the next queued one.
 * doWork returns early if any record is already DOWNLOADING; otherwise it loads the DownloadModel
 * named in the input data and calls startDownload. startDownload resumes or starts an HTTP range
 * request into the app's files directory. While bytes stream in, a one-second Timer saves the byte
 * count and refreshes a progress notification. That notification's Pause and Cancel actions are
 * broadcasts caught by a receiver registered for this run, which sets the shared isWorkerStopped
 * flag to end the copy loop. A completed file is encrypted in place with a freshly generated key
 * and IV, marked FINISHED, and the next IN_QUEUE item for the current sub-profile is handed to the
 * repository.
 */
package com.pelmebex.api.data.remote.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.common.bytesIntoHumanReadable
import com.pelmebex.api.common.deleteFileFromStorage
import com.pelmebex.api.data.remote.query.DownloadCancelQuery
import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.models.DownloadStatus
import com.pelmebex.api.security.CryptoManager
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.player.security.ExoCryptoManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.SecureRandom
import java.util.Timer
import java.util.TimerTask
import javax.crypto.CipherOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn

/**
 * Each instance holds per-run state (timer, current model, byte counter), while the stop flag
 * lives in the companion so the nested receiver class can reach it.
 */
class DownloadWorkManager(private val mContext: Context, private val params: WorkerParameters) :
    CoroutineWorker(mContext, params) {
    companion object {
        /**
         * These keys name the worker's input data and also the extras on the Pause and Cancel
         * broadcast intents.
         */
        const val KEY_DOWNLOAD_ITEM_ID = "KEY_DOWNLOAD_ITEM_ID"
        const val KEY_DOWNLOAD_WORKER_ID = "KEY_DOWNLOAD_WORKER_ID"
        const val NOTIFICATION_ID = 11212
        /**
         * The action strings are prefixed with the application ID, and the receiver's IntentFilter
         * matches exactly these values.
         */
        val NOTIFICATION_CHANNEL_ID: String =
            "${MangoApplication.configFiles.applicationID}_KUWAIT_notification"
        val NOTIFY_PAUSE_DOWNLOAD: String =
            "${MangoApplication.configFiles.applicationID}_Pause_download"
        val NOTIFY_CANCEL_DOWNLOAD: String =
            "${MangoApplication.configFiles.applicationID}_cancel_download"
        /**
         * Written by the receiver and read by the copy loop on an IO thread, hence Volatile; being
         * in the companion, it is shared by every worker instance in the process.
         */
        @Volatile
        var isWorkerStopped: Boolean = false
    }

    private var timer: Timer? = null
    /**
     * Runs during construction, so the channel exists before the first foreground notification is
     * posted.
     */
    var notificationManager: NotificationManager = createNotificationChannel()
    private val downloadBroadCastReceiver = DownloadBroadCastReceiver()
    var downloadModel: DownloadModel? = null
    /**
     * Running total that includes the resume offset; the timer task reads it from its own thread.
     */
    var downloadedByte: Long = 0

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // Clears a stop left over from an earlier paused or cancelled run before the new copy loop
        // begins.
        isWorkerStopped = false
        downloadedByte = 0
        val downloadingList =
            MangoApplication.appModule.provideGetDownloadModelByStatusUseCase()
                .invoke(DownloadStatus.DOWNLOADING.type.toString())
        // Any record already in DOWNLOADING status makes this run finish as success without
        // touching its own item, so only one stream copies at a time.
        if (downloadingList != null) {
            return@withContext Result.success()
        }

        val downloadItemID = params.inputData.getString(KEY_DOWNLOAD_ITEM_ID)
            ?: return@withContext Result.failure()
        UtilMethods.logMethod("download1212_downloadItemID", downloadItemID)
        // The receiver is registered before the model lookup, so the early-exit path below must
        // unregister it again.
        registerBroadcastReceiver()
        downloadModel =
            MangoApplication.appModule.provideGetDownloadModelByIDUseCase().invoke(
                downloadItemID
            )
                ?: run {
                    unregisterBroadcastReceiver()
                    return@withContext Result.failure()
                }
        UtilMethods.logMethod("download1212_downloadModel333",downloadModel)
        val isTaskFinish = startDownload()
        UtilMethods.logMethod("download1212_TaskFinish", isTaskFinish)
        // Success is returned whether or not the file finished; a failed download is recorded as
        // FAILED status in the database, not as a worker failure.
        Result.success()
    }

    private suspend fun startDownload(): Boolean {
        val model = downloadModel ?: return false

        var fileOutputStream: FileOutputStream? = null
        var inputStream: InputStream? = null
        var isDownloadFinished = false
        try {
            // The status is LOADING while connecting and becomes DOWNLOADING only once the
            // response stream is open.
            MangoApplication.appModule.provideUpdateDownloadWithStatusUseCase()
                .invoke(downloadModel?.downloadID ?: "", DownloadStatus.LOADING.type)
            // Example: ".../media/ep1.mp4" with profileID "p7" gives the name "ep1p7" and the
            // extension "mp4", so the file is "ep1p7.mp4". Each profile therefore gets its own
            // partial file. The extension is everything after the first dot of Uri's last path
            // segment, which excludes any query string.
            val downloadFileNameWithExtension =
                model.downloadUrl.substring(model.downloadUrl.lastIndexOf("/") + 1)
            val onlyDownloadingFileName =
                downloadFileNameWithExtension.substringBefore(".") + model.profileID
            UtilMethods.logMethod("download1212_onlyName", onlyDownloadingFileName)
            val extension = Uri.parse(model.downloadUrl).lastPathSegment?.substringAfter(".")
            UtilMethods.logMethod("download1212_extensionName", extension)
            val fileName = "$onlyDownloadingFileName.$extension"
            UtilMethods.logMethod("download1212_fileName", fileName)
            val outputFile = File(mContext.filesDir, fileName)
            UtilMethods.logMethod("download1212_outputFile", outputFile)
            val exists = outputFile.exists()
            UtilMethods.logMethod("download1212_exists", exists)
            // An existing file is treated as a partial download, opened in append mode and resumed
            // from its length. For example, 5,000,000 bytes on disk sends "Range: bytes=5000000-".
            val range = if (exists) {
                fileOutputStream = FileOutputStream(outputFile.absoluteFile, true)
                outputFile.length()
            } else {
                outputFile.createNewFile()
                fileOutputStream = FileOutputStream(outputFile.absoluteFile)
                0L
            }
            UtilMethods.logMethod("download1212_range", range)

            // The job is promoted to foreground before the network call; on Q and above it
            // declares the data-sync service type.
            startForegroundNotification(model)
            val url = URL(model.downloadUrl)
            val con = url.openConnection() as HttpURLConnection
            con.setRequestProperty("Range", "bytes=$range-")
            con.connect()

            UtilMethods.logMethod("download1212_afterCall", "afterCall")
            val status = con.responseCode
            UtilMethods.logMethod("download1212_status",status)
            val headers = con.headerFields
            // Only 200, 201 and 206 proceed; any other code deletes the partial file and falls
            // through to cleanup without changing the status.
            if (status == 200 || status == 201 || status == 206) {
                // Used to create notification
                updateNotification()
                // Only a 206 honours the range. With 200 or 201 the whole body is sent, so the
                // append stream is reopened in truncate mode. For example, a range of 5,000,000
                // with status 200 restarts writing at byte 0.
                val offset = if (status == 206) range else 0L
                if (offset != range) {
                    fileOutputStream.close()
                    fileOutputStream = FileOutputStream(outputFile.absoluteFile)
                }

                // contentLength is -1 when the length is unknown or exceeds Int range, so the raw
                // header is tried next. For a 206 response it counts only the remaining part.
                var fileSize = con.contentLength.toLong()

                if (fileSize == -1L) {
                    val fileSizeHeader = headers["Content-Length"]?.get(0)
                    fileSize = fileSizeHeader?.toLong() ?: -1L
                }
                UtilMethods.logMethod("download1212_contentLength", fileSize)
                inputStream = con.inputStream
                UtilMethods.logMethod("download1212_inputStream",inputStream)
                if (inputStream != null) {
                    // Example: offset 5,000,000 plus fileSize 15,000,000 gives a total of
                    // 20,000,000. With an unknown size, fileSize is -1, so the total can never
                    // match the byte count and completion relies on the fileSize < 0 branch
                    // instead.
                    val total = offset + fileSize
                    downloadedByte = offset
                    val data = ByteArray(1024 * 1024)
                    var count: Int
                    UtilMethods.logMethod("download1212_total", total)
                    // The local name, path and total are saved before copying begins, and
                    // makeFileEncrypted later reads localPath and localName from this copy.
                    downloadModel = downloadModel?.copy(
                        localName = fileName, localPath = outputFile.absolutePath,
                        downloadStatus = DownloadStatus.DOWNLOADING.type, totalByte = total
                    )
                    MangoApplication.appModule.provideUpdateDownloadUseCase()
                        .invoke(downloadModel!!)

                    // The stop flag is checked only after each read of up to 1 MiB, and a chunk
                    // read when the flag is already set is not written. A resume takes its range
                    // from the file length, so that chunk is requested again.
                    while (inputStream.read(data).also { count = it } != -1 && !isWorkerStopped) {
                        downloadedByte += count
                        fileOutputStream.write(data, 0, count)
                    }
                    UtilMethods.logMethod("download1212_isWorkerStopped", isWorkerStopped)
                    UtilMethods.logMethod("download1212_downloadedByte", downloadedByte)
                    // A paused or cancelled run skips this branch and keeps the partial file,
                    // while its status is written by the receiver.
                    if (total == downloadedByte || (fileSize < 0 && !isWorkerStopped)) {
                        // Encryption runs before FINISHED is written and before the next queued
                        // item is started.
                        makeFileEncrypted(downloadModel)
                        MangoApplication.appModule.provideUpdateDownloadWithStatusUseCase()
                            .invoke(downloadModel?.downloadID ?: "", DownloadStatus.FINISHED.type)
                        isDownloadFinished = true
                        timer?.cancel()
                        startNextDownload()
                    }
                }
            } else {
                val deleteFile = deleteFileFromStorage(outputFile.absolutePath)
                UtilMethods.logMethod("download1212_deleteFile", deleteFile)
            }
            // Normal-path cleanup; the same steps are repeated in the catch block because there is
            // no finally.
            fileOutputStream.flush()
            fileOutputStream.close()
            inputStream?.close()
            timer?.cancel()
            notificationManager.cancel(NOTIFICATION_ID)
            unregisterBroadcastReceiver()
        } catch (ioe: Exception) {
            UtilMethods.logMethod("download1212_ee", ioe)
            MangoApplication.appModule.provideUpdateDownloadWithStatusUseCase()
                .invoke(model.downloadID, DownloadStatus.FAILED.type)
            fileOutputStream?.flush()
            fileOutputStream?.close()
            inputStream?.close()
            timer?.cancel()
            notificationManager.cancel(NOTIFICATION_ID)
            unregisterBroadcastReceiver()
        }
        return isDownloadFinished
    }

    /**
     * The first notification shows an indeterminate bar with zero bytes, because the size is not
     * known yet.
     */
    private suspend fun startForegroundNotification(downloadModel: DownloadModel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            setForeground(
                ForegroundInfo(
                    NOTIFICATION_ID, createForegroundNotification(downloadModel, 0, 0, 0, true),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                )
            )
        else setForeground(
            ForegroundInfo(
                NOTIFICATION_ID,
                createForegroundNotification(downloadModel, 0, 0, 0, true)
            )
        )
    }


    /**
     * Cancels any earlier timer so only one repeats. The task fires at once and then every 1000 ms
     * on the Timer's thread, launching coroutines for database work.
     */
    private suspend fun updateNotification() {
        timer?.cancel()
        timer = Timer()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                UtilMethods.logMethod("download1212_task", "task")
                downloadModel?.let { download ->
                    GlobalScope.launch {
                        MangoApplication.appModule.provideUpdateDownloadedBytesUseCase()
                            .invoke(downloadModel?.downloadID ?: "", downloadedByte.toString())

                    }
                    GlobalScope.launch(Dispatchers.IO) {
                        val isVideoDownloading =
                            MangoApplication.appModule.provideGetDownloadModelByStatusUseCase()
                                .invoke(DownloadStatus.DOWNLOADING.type.toString())
                        UtilMethods.logMethod("download1212_isVideoDownloading", isVideoDownloading)
                        // The notification is refreshed only while some record is DOWNLOADING;
                        // once the status has moved on, each tick cancels it instead.
                        if (isVideoDownloading != null) {
                            notificationManager.notify(
                                NOTIFICATION_ID,
                                createForegroundNotification(
                                    download,
                                    download.totalByte,
                                    downloadedByte,
                                    0,
                                    false
                                )
                            )
                        } else {
                            notificationManager.cancel(NOTIFICATION_ID)
                        }
                    }

                }
            }
        }
        timer?.schedule(task, 0, 1000)
    }

    /**
     * Called from a property initializer; channels exist only on O and above, and older versions
     * just get the manager.
     */
    private fun createNotificationChannel(): NotificationManager {
        val notificationManager: NotificationManager =
            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = MangoApplication.configFiles.appName
            val importance = NotificationManager.IMPORTANCE_LOW
            val mChannel =
                NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance).apply {
                    // A single-zero vibration pattern with vibration enabled, paired with
                    // IMPORTANCE_LOW.
                    vibrationPattern = longArrayOf(0L)
                    enableVibration(true)
                }
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            notificationManager.createNotificationChannel(mChannel)
        }
        return notificationManager
    }

    private fun createForegroundNotification(
        downloadQueueModel: DownloadModel,
        totalByte: Long,
        downloadByte: Long,
        downloadingSpeed: Long = 0,
        setIndeterminate: Boolean = false
    ): Notification {
        val bundle = Bundle()
        // The launcher activity receives the show ID under "download_id" when the notification
        // body is tapped.
        bundle.putString("download_id", downloadQueueModel.showID)
        val notificationIntent = MangoApplication.configFiles.launcherActivity
        notificationIntent.putExtras(bundle)
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent =
            PendingIntent.getActivity(
                mContext, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        val intentPauseDownload = Intent(NOTIFY_PAUSE_DOWNLOAD).apply {
            putExtra(KEY_DOWNLOAD_ITEM_ID, downloadQueueModel.downloadID)
            putExtra(KEY_DOWNLOAD_WORKER_ID, downloadQueueModel.workRequestID)
        }
        // Pause and cancel both use request code 0 but different actions, so they are distinct
        // PendingIntents; FLAG_UPDATE_CURRENT replaces their extras with this item's IDs on every
        // rebuild.
        val pausePendingIntent = PendingIntent.getBroadcast(
            mContext,
            0,
            intentPauseDownload,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val intentCancelDownload = Intent(NOTIFY_CANCEL_DOWNLOAD).apply {
            putExtra(KEY_DOWNLOAD_ITEM_ID, downloadQueueModel.downloadID)
            putExtra(KEY_DOWNLOAD_WORKER_ID, downloadQueueModel.workRequestID)
        }
        val cancelPendingIntent = PendingIntent.getBroadcast(
            mContext,
            0,
            intentCancelDownload,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val progressMax = 100
        // Computed in Long before toInt, so multi-gigabyte sizes do not overflow. For example,
        // 5,000,000 of 20,000,000 gives 25, and a zero total gives 0.
        val progressCurrent = if (totalByte != 0L) (downloadByte * 100 / totalByte).toInt() else 0
        var stringData: String

        stringData =
            "${bytesIntoHumanReadable(downloadByte)} of ${bytesIntoHumanReadable(totalByte)} ( ${progressCurrent}% )"

        val showName = downloadQueueModel.showName
        val remainingData = "${downloadQueueModel.seasonName + " - " + downloadQueueModel.videoName + "\n" + stringData}"

        return NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID).apply {
            setSmallIcon(MangoApplication.configFiles.notificationIcon)
            setContentIntent(pendingIntent)
            setContentTitle(showName)
            setContentText(remainingData)
            setAutoCancel(false)
            setProgress(progressMax, progressCurrent, setIndeterminate)
            setOngoing(true)
            setStyle(NotificationCompat.BigTextStyle())
            addAction(0, "Pause", pausePendingIntent)
            addAction(0, "Cancel", cancelPendingIntent)
            setVibrate(null)
        }.build()
    }

    /**
     * Registration happens only on API 26 and above; from 33 on the receiver is not exported, so
     * it takes only broadcasts sent from within the app.
     */
    private fun registerBroadcastReceiver() {
        val intentFilters = IntentFilter().apply {
            addAction(NOTIFY_PAUSE_DOWNLOAD)
            addAction(NOTIFY_CANCEL_DOWNLOAD)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(
                    downloadBroadCastReceiver,
                    intentFilters,
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                mContext.registerReceiver(downloadBroadCastReceiver, intentFilters)
            }
        }
    }

    /**
     * unregisterReceiver throws if the receiver is not registered. The exception is swallowed
     * because the cleanup paths can run after an early exit or without a prior registration.
     */
    private fun unregisterBroadcastReceiver() {
        try {
            mContext.unregisterReceiver(downloadBroadCastReceiver)
        } catch (e: Exception) {
        }
    }

    /**
     * Writes ciphertext to "EEE" plus the old name in filesDir, then renames it over the plaintext
     * file so localPath stays valid. A fresh random 16-byte key and IV are generated for each
     * file, and their Base64 forms are stored, encrypted, with the download record.
     */
    private suspend fun makeFileEncrypted(downloadModel: DownloadModel?) {
        downloadModel ?: return
        val oldFilePath = downloadModel.localPath
        val oldFileName = downloadModel.localName
        UtilMethods.logMethod("download1212_oldFilePath","$oldFilePath - $oldFileName")
        val oldFile = File(oldFilePath)
        if (!oldFile.exists()) return

        val encryptedFileName = "EEE$oldFileName"
        val inputStream = FileInputStream(oldFile)
        var outputStream: FileOutputStream? = null
        var encrypt: CipherOutputStream? = null
        try {
        val secureRandom = SecureRandom()
        val key = ByteArray(16)
        val iv = ByteArray(16)
        secureRandom.nextBytes(key)
        secureRandom.nextBytes(iv)

        UtilMethods.logMethod("download1212_keyIV","$key - $iv")
        val downloadFile = File(mContext.filesDir, encryptedFileName)
        if (!downloadFile.exists()) {
            downloadFile.createNewFile()
        }
        outputStream = FileOutputStream(downloadFile.absolutePath)

        val cryptoManager = ExoCryptoManager(mContext)
        val secreteKey = cryptoManager.getKey(key)
        val ivSpec = cryptoManager.getIvParameterSpec(iv)
        val encryptCipher = cryptoManager.encryptCipher(secreteKey, ivSpec)
        val ivStr = Base64.encodeToString(iv, Base64.DEFAULT)
        val keyStr = Base64.encodeToString(key, Base64.DEFAULT)

        // The encryption parameters are saved before any ciphertext is written.
        MangoApplication.appModule.provideUpdateDownloadEncryptionParamUseCase().invoke(
            downloadModel.downloadID,
            CryptoManager.encryptString(ivStr, false),
            CryptoManager.encryptString(keyStr, false)
        )

        // The progress notification switches to an indeterminate bar while the file is being
        // encrypted.
        notificationManager.notify(
            NOTIFICATION_ID,
            createForegroundNotification(downloadModel, 0, 0, 0, true)
        )


        encrypt = CipherOutputStream(outputStream, encryptCipher)
        val buffer = ByteArray(1024 * 1024)
        var len: Int
        while (inputStream.read(buffer).also { len = it } != -1) {
            encrypt.write(buffer, 0, len)
        }
        encrypt.flush()
        encrypt.close()
        outputStream.flush()
        outputStream.close()
        inputStream.close()
        // The temporary file replaces the original under the same name; the rename result is only
        // logged.
        val renamed = downloadFile.renameTo(oldFile)
        UtilMethods.logMethod("download1212_deleted",renamed)
        } finally {
            encrypt?.close()
            outputStream?.close()
            inputStream.close()
        }
    }

    /**
     * A static nested class, so it cannot reach worker fields; it acts only through the companion
     * flag and use cases. Cancel starts the cancel flow and then stops the loop, while Pause stops
     * the loop and then writes PAUSED.
     */
    private class DownloadBroadCastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            UtilMethods.logMethod("download1212_receiver_","onReceive")
            if (context != null && intent != null) {
                if (intent.action == NOTIFY_CANCEL_DOWNLOAD) {
                    val downloadID = intent.getStringExtra(KEY_DOWNLOAD_ITEM_ID)
                    UtilMethods.logMethod("download1212_receiver_downloadID_cancel",downloadID)
                    downloadID?.let {
                        MangoApplication.appModule.provideDownloadCancelUseCase()
                            .invoke(DownloadCancelQuery(it)).launchIn(GlobalScope)
                    }
                    isWorkerStopped = true
                } else if (intent.action == NOTIFY_PAUSE_DOWNLOAD) {
                    val downloadID = intent.getStringExtra(KEY_DOWNLOAD_ITEM_ID)
                    UtilMethods.logMethod("download1212_receiver_downloadID_pause",downloadID)
                    isWorkerStopped = true
                    downloadID?.let {
                        GlobalScope.launch(Dispatchers.IO) {
                            MangoApplication.appModule.provideUpdateDownloadWithStatusUseCase()
                                .invoke(it, DownloadStatus.PAUSED.type)
                        }
                    }
                }
            }
        }
    }


    /**
     * Takes the first emission of the current sub-profile and returns if it is null; otherwise it
     * starts the first IN_QUEUE item in the order the use case returns them.
     */
    private suspend fun startNextDownload() {
        val user = MangoApplication.appModule.provideGetSubProfileDataUseCase()
            .invoke()
            .first()
        user ?: return

        val queuedDownloads =
            MangoApplication.appModule.provideGetAllDownloadVideoUseCase().invoke(user.id)
                .filter { it.downloadStatus == DownloadStatus.IN_QUEUE.type }
        UtilMethods.logMethod("nextDownload1212_allInQueueDownloadedVideos",queuedDownloads)
        if (queuedDownloads.isNotEmpty()) {
            val nextDownloadModel = queuedDownloads.first()
            UtilMethods.logMethod("nextDownload1212_nextDownloadModel",nextDownloadModel)
            MangoApplication.appModule.provideDownloadFeatureRepository
                .startWorkManager(nextDownloadModel)
        }
    }
}
