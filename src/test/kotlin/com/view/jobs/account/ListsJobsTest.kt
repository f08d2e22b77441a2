package com.view.jobs.account

import com.view.testing.navigate
import com.view.testing.viewModelOf
import com.view.testing.JobTest
import android.net.Uri
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performClick
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSourceUtil
import androidx.media3.datasource.DataSpec
import androidx.media3.ui.PlayerView
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.AddRemoveFavoriteQuery
import com.pelmebex.api.data.remote.query.FavoriteShowsQuery
import com.pelmebex.api.data.remote.query.SendResumePositionQuery
import com.pelmebex.api.domain.models.DownloadStatus
import com.pelmebex.player.security.EncryptedFileDataSourceFactory
import com.pelmebex.player.security.ExoCryptoManager
import com.view.presentation.screens.myFavorite.MyFavoriteViewModel
import com.view.presentation.screens.myHistory.MyHistoryPageEvent
import com.view.presentation.screens.myHistory.MyHistoryViewModel
import com.view.testing.TestHost
import com.view.testing.signIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import java.io.File
import java.net.URL

/** Favourites, watch history, playlists and downloads, each job from the app's start, signed in with a profile. */
@OptIn(UnstableApi::class)
@Config(qualifiers = "h891dp-xxhdpi")  // no width above 320dp: a text field in a dialog never idles then (robolectric#8460)
class ListsJobsTest : JobTest() {
    private val ui = Ui(compose)
    private val module get() = MangoApplication.appModule

    private fun cards() = hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())

    @Test fun favouritesListTheTvAndRadioShowsMadeFavouriteAndRemoveOne() {
        Stand.newEmailAccount("favourites@example.com")
        signIn("favourites@example.com", "Viewer123")
        ui.start()
        val token = ui.storedProfile()!!.profileToken
        for (show in listOf("s1", "r1")) runBlocking {   // as show detail and radio detail send it
            module.provideAddRemoveFavoriteUseCase()(AddRemoveFavoriteQuery("category_id", show, token)).last()
        }
        ui.openProfile()
        ui.tap("My favorites")
        ui.until("one TV favourite") { ui.count(cards()) == 1 }
        ui.tap(cards())
        ui.see("أضواء الميناء")
        ui.back()
        ui.app.step(1_000)   // the sheet slides away (its backdrop takes taps until then)

        ui.tapTop("Radio")
        val vm = ui.app.viewModelOf("MyFavoritesScreen", MyFavoriteViewModel::class.java)
        val radio = ui.app.runUntil(30_000) { vm.pageState.value.showList.map { it.id } == listOf("r1") }
        assertTrue("the radio tab lists the radio favourite: ${vm.pageState.value}", radio)
        ui.tap(cards())
        ui.see("حديث الصباح")
        ui.tap("Delete")
        ui.see("No data found")
        val left = { radio: String -> runBlocking { module.provideFavoriteShowsUseCase()(FavoriteShowsQuery.build(radio, token)).last().data!!.map { it.id } } }
        assertEquals("the stand-in keeps only the TV show", listOf("s1") to emptyList<String>(), left("0") to left("1"))
    }

    @Test fun historyPagesTheRecordedResumePositionsAndRemovesAnEntry() {
        Stand.newEmailAccount("history@example.com")
        signIn("history@example.com", "Viewer123")
        ui.start()
        val profile = ui.storedProfile()!!
        for (episode in listOf("e1", "e4")) runBlocking {   // as the player records a position
            module.provideMangoAnalyticsUseCase().sendResumePosition(SendResumePositionQuery("120", episode, profile.id)).last()
        }
        ui.app.navigate("MyHistoryScreen")
        ui.until("history route") { ui.route() == "MyHistoryScreen" }
        ui.app.step()
        val vm = ui.app.viewModelOf("MyHistoryScreen", MyHistoryViewModel::class.java)
        val ids = { vm.pageState.value.videoList.map { it.id } }
        ui.until("newest first: ${ids()}") { ids() == listOf("e4", "e1") }
        assertFalse(vm.pageState.value.hasMoreItem)

        vm.onEvent(MyHistoryPageEvent.OnDeleteWatchHistoryClicked(vm.pageState.value.videoList.last()))
        ui.until("removed") { ids() == listOf("e4") && !vm.pageState.value.isActionItemLoading }
        vm.onEvent(MyHistoryPageEvent.OnRetryClick)
        ui.until("the stand-in forgot it too") { !vm.pageState.value.isLoading && ids() == listOf("e4") }
    }

    @Test fun playlistsAreCreatedWithAnItemRenamedOpenedPlayedEmptiedAndDeleted() {
        Stand.newEmailAccount("playlists@example.com")
        signIn("playlists@example.com", "Viewer123")
        ui.start()
        ui.app.navigate("ShowDetailScreen/s1/null")
        ui.until("episodes") { ui.count(hasContentDescription("Add to playlist")) > 0 }
        ui.tapIcon("Add to playlist")
        ui.tap("Create new playlist")
        ui.type("Road trip", 0, hasAnyAncestor(isDialog()))
        ui.tap(hasText("Save") and hasAnyAncestor(isDialog()))
        ui.until("created with its first item") { Stand.playlists("playlists@example.com") == mapOf("Road trip" to listOf("e1")) }
        ui.until("the dialog closes once created") { ui.count(isDialog()) == 0 }

        ui.back()
        ui.openProfile()
        ui.tap("My playlists")
        ui.see("Road trip")
        ui.tapIcon("Menu", -1)   // the row's menu (the one on the picture opens the playlist)
        ui.tap("Edit")
        ui.type("Night drive", 0, hasAnyAncestor(isDialog()))
        ui.tap(hasText("Save") and hasAnyAncestor(isDialog()))
        ui.see("Night drive")
        ui.until("renamed at the stand-in") { Stand.playlists("playlists@example.com").keys == setOf("Night drive") }

        ui.tap("Night drive")
        ui.see("الحلقة 1")
        ui.tap("الحلقة 1")
        ui.until("the item plays") { ui.route()?.startsWith("FullVideoScreen") == true }
        ui.back()
        ui.app.step(1_000)
        ui.see("الحلقة 1")
        ui.until("the list is reloaded") { ui.count(isDialog()) == 0 }
        ui.tapIcon("Menu")
        ui.tap("Delete")
        ui.until("item removed") { Stand.playlists("playlists@example.com") == mapOf("Night drive" to emptyList<String>()) }
        ui.see("No data found")

        ui.back()
        ui.see("Night drive")
        ui.until("the list is reloaded on return (the emptied playlist counts 0)") { "0" in ui.app.texts() }
        ui.tapIcon("Menu", -1)
        ui.tap("Delete")
        val deleted = ui.app.runUntil(20_000) { Stand.playlists("playlists@example.com").isEmpty() }
        assertTrue("playlist deleted at the stand-in (toast: ${ui.toast()})", deleted)
        ui.see("No data found")   // the row is gone
    }

    @Test fun anEpisodeDownloadsEncryptedIsListedPlaysOfflineAndIsDeleted() {
        Stand.newEmailAccount("downloads@example.com")
        signIn("downloads@example.com", "Viewer123")
        Downloads.nameTheProcess()
        ui.start()
        ui.app.navigate("ShowDetailScreen/s1/null")
        ui.until("episodes") { ui.count(hasContentDescription("Downloading")) > 0 }
        ui.tapIcon("Downloading")
        ui.see("Waiting for Wi-Fi")   // Wi-Fi only is on and the phone is on mobile data
        ui.tap("Download anyway")
        // Robolectric tells the network only to listeners there when it changes: announce it again for WorkManager's
        val done = ui.app.runUntil(60_000) { ui.phoneNetwork(); Downloads.row("e1")?.downloadStatus == DownloadStatus.FINISHED.type }
        assertTrue("downloaded: ${Downloads.row("e1")}", done)

        val row = Downloads.row("e1")!!
        val clip = URL(row.downloadUrl).readBytes()
        val file = File(row.localPath)
        assertEquals(clip.size.toLong(), file.length())
        assertFalse("stored encrypted", file.readBytes().contentEquals(clip))
        val crypto = ExoCryptoManager(Stand.app)
        val key = crypto.getKey(Base64.decode(row.encryptedKey, Base64.DEFAULT))
        val iv = crypto.getIvParameterSpec(Base64.decode(row.encryptedIV, Base64.DEFAULT))
        val source = EncryptedFileDataSourceFactory(crypto.getDecryptCipherForIV(key, iv)!!, key, iv, null).createDataSource()
        source.open(DataSpec.Builder().setUri(Uri.fromFile(file)).setLength(C.LENGTH_UNSET.toLong()).build())
        assertArrayEquals("read back for playback", clip, DataSourceUtil.readToEnd(source))
        source.close()

        ui.back()
        ui.openProfile()
        ui.tap("My downloads")
        ui.see("1 of 10 videos downloaded")
        ui.tap("أضواء الميناء")
        ui.see("Finished")
        ui.tap("الحلقة 1")
        ui.until("the downloaded-video player is ready") { player()?.playbackState == Player.STATE_READY }
        assertEquals(Uri.fromFile(file).path, player()!!.currentMediaItem?.localConfiguration?.uri?.path)
        ui.back()
        ui.app.step(1_000)

        ui.see("Finished")
        ui.tapIcon("Menu")
        ui.tap("Delete")
        ui.see("No data found")
        ui.until("row, file and the stand-in's record removed") { Downloads.row("e1") == null && !file.exists() && Downloads.serverDownloads().isEmpty() }
    }

    private fun player(): Player? {
        var found: Player? = null
        ui.app.scenario.onActivity { activity ->
            fun walk(v: View) { if (v is PlayerView) found = v.player; if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
            walk(activity.window.decorView)
        }
        return found
    }
}
