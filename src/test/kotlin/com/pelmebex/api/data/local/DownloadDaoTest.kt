package com.pelmebex.api.data.local

import android.app.Application
import androidx.room.Room
import com.pelmebex.api.data.local.entity.DownloadEntity
import com.pelmebex.api.domain.models.DownloadStatus
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** DownloadDao through the checked-in DatabaseSource_Impl / DownloadDao_Impl, the way DownloadWorkManager moves a download along. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadDaoTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DatabaseSource::class.java)
        .allowMainThreadQueries().build()
    private val dao = db.downloadDao()

    @After
    fun close() = db.close()

    @Test
    fun aDownloadMovesFromQueuedToDownloadingToFinishedAndIsDeleted() = runBlocking {
        val queued = DownloadStatus.IN_QUEUE.type.toString()
        dao.insert(DownloadEntity(downloadID = "d1", videoID = "v1", profileID = "p1", downloadStatus = queued))
        dao.insert(DownloadEntity(downloadID = "d2", videoID = "v2", profileID = "p1", downloadStatus = queued))

        dao.updateDownloadModel(workRequestID = "work-1", downloadID = "d1")
        dao.updateDownloadingWithStatus("d1", DownloadStatus.DOWNLOADING.type.toString())
        assertEquals("work-1", dao.getModelByDownloadingStatus(DownloadStatus.DOWNLOADING.type.toString())?.workRequestID)
        assertEquals("d2", dao.getModelByDownloadingStatus(queued)?.downloadID)

        dao.update(downloadID = "d1", localName = "v1.mp4", localPath = "/files/v1.mp4", mediaDuration = "120",
            downloadStatus = DownloadStatus.FINISHED.type.toString(), downloadedByte = "900", totalByte = "1000",
            downloadSpeed = "50", nextFlag = 1, downloadTime = "1700000000")
        val finished = dao.getDownloadModelByMediaID("v1", "p1")!!
        assertEquals(listOf("4", "900", "1000", "50", "1700000000", "/files/v1.mp4"),
            with(finished) { listOf(downloadStatus, downloadedByte, totalByte, downloadSpeed, downloadTime, localPath) })
        assertEquals(1, finished.nextFlag)
        assertEquals("work-1", finished.workRequestID)

        dao.deleteDownload("d1")
        assertNull(dao.getDownloadItemByDownloadID("d1"))
        assertEquals(listOf("d2"), dao.getAllDownloadedVideoList("p1").map { it.downloadID })
    }
}
