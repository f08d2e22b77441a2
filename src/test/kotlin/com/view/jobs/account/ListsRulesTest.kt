package com.view.jobs.account

import com.view.testing.navigate
import com.view.testing.JobTest
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.models.DownloadStatus
import com.view.testing.TestHost
import com.view.testing.signIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** The rules the list jobs rest on: the playlist name and limit, the download queue and Wi-Fi only. */
@Config(qualifiers = "h891dp-xxhdpi")  // no width above 320dp: a text field in a dialog never idles then (robolectric#8460)
class ListsRulesTest : JobTest() {
    private val ui = Ui(compose)
    private val module get() = MangoApplication.appModule

    private fun start(email: String) {
        Stand.newEmailAccount(email)
        signIn(email, "Viewer123")
        ui.start()
    }

    @Test fun playlistNamesMustNotBeEmptyAndTheLimitIsAnswered() {
        start("rules-playlists@example.com")
        val token = ui.storedProfile()!!.profileToken
        repeat(19) { Stand.post("api/endpoint/users_playlists/add_playlist", "X-API-KEY" to token, "title" to "List $it") }
        ui.app.navigate("ShowDetailScreen/s1/null")
        ui.until("episodes") { ui.count(hasContentDescription("Add to playlist")) > 0 }
        ui.tapIcon("Add to playlist")
        ui.tap("Create new playlist")
        ui.tap(hasText("Save") and hasAnyAncestor(isDialog()))
        ui.app.runUntil(2_000) { false }
        assertEquals(19, Stand.playlists("rules-playlists@example.com").size)
        ui.type("Twenty", 0, hasAnyAncestor(isDialog()))
        ui.tap(hasText("Save") and hasAnyAncestor(isDialog()))
        ui.until("the twentieth is created and the dialog closes") { Stand.playlists("rules-playlists@example.com").size == 20 && ui.count(isDialog()) == 0 }

        ui.tapIcon("Add to playlist")
        ui.tap("Create new playlist")
        ui.type("One more", 0, hasAnyAncestor(isDialog()))
        ui.tap(hasText("Save") and hasAnyAncestor(isDialog()))
        ui.until("the limit is answered") { ui.toast() == "You have reached the playlist limit" }
        assertEquals(20, Stand.playlists("rules-playlists@example.com").size)
        ui.closeDialog()

        ui.back()
        ui.openProfile()
        ui.tap("My playlists")
        ui.see("List 0")
        ui.tapIcon("Menu", 1)
        ui.tap("Edit")
        ui.type("", 0, hasAnyAncestor(isDialog()))
        ui.tap(hasText("Save") and hasAnyAncestor(isDialog()))
        ui.app.runUntil(2_000) { false }
        assertEquals(1, ui.count(hasText("Save") and hasAnyAncestor(isDialog())))
        assertEquals(20, Stand.playlists("rules-playlists@example.com").keys.count { it.isNotEmpty() })
    }

    @Test fun aDownloadWaitsBehindARunningOneAndFailsWhenItsFileCannotBeFetched() {
        Downloads.nameTheProcess()
        start("rules-queue@example.com")
        val profile = ui.storedProfile()!!.id
        runBlocking {
            module.provideDownloadFeatureRepository.insertDownloadItem(DownloadModel(downloadID = "running", expiryDate = "", videoID = "e2",
                profileID = profile, downloadStatus = DownloadStatus.DOWNLOADING.type))
            module.provideStartDownloadUseCase().onDataAdded(DownloadModel(downloadID = "next", expiryDate = "", videoID = "e4", profileID = profile,
                downloadUrl = "http://127.0.0.1:1/e4.mp4", downloadStatus = DownloadStatus.IN_QUEUE.type))
        }
        ui.app.runUntil(2_000) { false }
        assertEquals(DownloadStatus.IN_QUEUE.type, Downloads.row("e4")!!.downloadStatus)
        assertEquals("no worker was asked for", "", Downloads.row("e4")!!.workRequestID)

        runBlocking {
            module.provideUpdateDownloadWithStatusUseCase()("running", DownloadStatus.FINISHED.type)
            module.provideStartWorkManagerUseCase().startWorkManager(Downloads.row("e4")!!)
        }
        // Robolectric tells the network only to listeners there when it changes: announce it again for WorkManager's
        val failed = ui.app.runUntil(30_000) { ui.phoneNetwork(); Downloads.row("e4")?.downloadStatus == DownloadStatus.FAILED.type }
        assertTrue("the unreachable file fails: ${Downloads.row("e4")}", failed)
    }

    @Test fun onWifiADownloadStartsWithoutAsking() {
        Stand.newEmailAccount("rules-wifi@example.com")
        signIn("rules-wifi@example.com", "Viewer123")
        ui.start()
        ui.phoneNetwork(wifi = true)
        ui.app.navigate("ShowDetailScreen/s1/null")
        ui.until("episodes") { ui.count(hasContentDescription("Downloading")) > 0 }
        ui.tapIcon("Downloading")
        ui.until("the download is queued") { Downloads.row("e1") != null }
        assertFalse(ui.app.shows("Waiting for Wi-Fi"))
    }
}
