package com.view.jobs.account

import com.pelmebex.api.MangoApplication
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.DownloadRequestQuery
import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.models.DownloadStatus
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import java.io.File

/** The downloads of the signed-in profile, as the app keeps them (Room, files) and as the stand-in records them. */
object Downloads {
    class Seeded(val id: String, val file: File)

    private val module get() = MangoApplication.appModule
    private fun profile() = runBlocking { module.provideGetSubProfileDataUseCase()().first()!! }

    /** A download the stand-in granted for [episode], with the finished row and file the worker leaves behind. */
    fun finishedDownload(episode: String): Seeded = runBlocking {
        val profile = profile()
        val granted = module.provideDownloadRequestUseCase()(DownloadRequestQuery(contentID = episode, token = profile.profileToken))
            .last().data!!
        val file = File(Stand.app.filesDir, "$episode${profile.id}.mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        module.provideDownloadFeatureRepository.insertDownloadItem(granted.copy(videoID = episode, showID = "s1", showName = "Harbour Lights",
            videoName = episode, profileID = profile.id, localName = file.name, localPath = file.absolutePath, downloadStatus = DownloadStatus.FINISHED.type))
        Seeded(granted.downloadID, file)
    }

    /**
     * Names the app's process after its package, as the system does: Robolectric leaves applicationInfo.processName
     * null, and WorkManager then takes this for another process and runs no work here (call before the app starts).
     */
    fun nameTheProcess() { Stand.app.applicationInfo.processName = Stand.app.packageName }

    fun rows(): List<DownloadModel> = runBlocking { module.provideGetAllDownloadVideoUseCase()(profile().id) }

    fun row(episode: String): DownloadModel? = runBlocking { module.provideGetDownloadModelByMediaIdUseCase()(episode, profile().id) }

    /** The stand-in's download records of the signed-in profile (download id -> content id). */
    fun serverDownloads(): Map<String, String> {
        val state = Stand.field(Stand.api, "state")!!
        synchronized(state) {
            val users = (Stand.field(state, "users") as Map<*, *>).values
            val p = users.flatMap { Stand.field(it!!, "profiles") as List<*> }.first { Stand.field(it!!, "id") == profile().id }!!
            return (Stand.field(p, "downloads") as Map<*, *>).entries.associate { (k, v) -> k as String to Stand.field(v!!, "contentId") as String }
        }
    }
}
