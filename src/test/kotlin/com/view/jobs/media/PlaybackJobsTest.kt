package com.view.jobs.media

import com.view.jobs.account.Stand
import com.view.testing.JobTest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.media3.common.Player
import androidx.test.core.app.ApplicationProvider
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.data.remote.query.SendResumePositionQuery
import com.pelmebex.api.data.remote.query.WatchHistoryQuery
import com.pelmebex.audioplayer.presentation.player.AudioPlayerViewModel
import com.view.presentation.screens.fullVideoScreen.FullVideoScreenViewModel
import com.view.services.FirebaseService
import com.view.testing.AppRun
import com.view.testing.TestHost
import com.view.testing.signIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.api.ApiStub

/** Full-screen video, audio in the app, playback analytics and push notifications. */
class PlaybackJobsTest : JobTest() {
    companion object {
        lateinit var api: ApiStub
        @BeforeClass @JvmStatic fun host() { api = TestHost.startApi() }

        /** Records a position for a video as an earlier watch would have (the app's own analytics call). */
        fun savePosition(videoId: String, seconds: Int) = MangoApplication.appModule.provideMangoAnalyticsUseCase()
            .sendResumePosition(SendResumePositionQuery(seconds.toString(), videoId, storedProfile().id)).result()
    }

    /** e1 (intro to 30 s, the button from 5 s): resumed at 3 s, the intro skipped, the controls over it, then Next. */
    @Test fun videoLinkResumesSkipsTheIntroShowsItsControlsAndNextPlaysTheFollowingEpisode() {
        signIn()
        savePosition("e1", 3)
        savePosition("e2", 0)
        val app = AppRun(compose).launch(link("video/e1"))
        app.await("resume dialog") { app.shows("Do you want to resume from where you stopped?") }
        compose.onNodeWithText("Yes").performClick()
        val playing = app::playerOn
        app.await("episode playing from the saved position") { playing("video/e1.mp4")?.let { it.playbackState == Player.STATE_READY && it.currentPosition >= 3_000 } == true }
        assertTrue(playing("video/e1.mp4")!!.currentPosition < 5_000)
        app.await("skip intro") { app.shows("Skip intro") }
        compose.onNodeWithText("Skip intro").performClick()
        app.await("intro skipped") { playing("video/e1.mp4")!!.currentPosition >= 30_000 }
        app.tapPlayer(compose)
        app.await("controls with the title") { app.shows("الحلقة 1") && app.shows("أضواء الميناء") && compose.described("Next") }
        repeat(5) { app.step() }
        app.screenshot("full-video")
        compose.onNodeWithContentDescription("Next").performClick()
        app.await("next episode") { playing("video/e2.mp4") != null }
        app.tapPlayer(compose)
        app.await("controls") { compose.described("Share") }
        compose.onAllNodesWithContentDescription("Share").onFirst().performClick()
        val text = app.sharedText("the episode's link shared")
        assertTrue("share text: $text", text != null && "http" in text)
    }

    /** The next-episode card (closed on e1, taken on e2, in the last tenth), the controls' episode list, and add to playlist. */
    @Test fun controlsOpenTheEpisodeListTheNextEpisodeCardAndAddToAPlaylist() {
        signIn()
        listOf("e1", "e2", "e3").forEach { savePosition(it, 0) }
        val app = AppRun(compose).launch(link("video/e1"))
        val playing = app::playerOn
        app.await("playing") { playing("video/e1.mp4")?.playbackState == Player.STATE_READY }
        playing("video/e1.mp4")!!.seekTo(200_000) // e1's outro window: its last 1250 s
        app.await("next-episode card") { app.shows("Next episode") }
        compose.onAllNodesWithContentDescription("Cancel").onLast().performClick()
        repeat(90) { app.step() }
        assertTrue("closing the card stops the countdown to the next episode", playing("video/e1.mp4") != null && !app.shows("Next episode"))
        app.tapPlayer(compose)
        app.await("controls") { compose.described("Episode list") }
        compose.onNodeWithContentDescription("Episode list").performClick()
        app.await("episode panel") { app.shows("الحلقة 2") }
        repeat(10) { app.step() } // slid in
        compose.onNodeWithText("الحلقة 2").performClick()
        app.await("the picked episode") { playing("video/e2.mp4")?.playbackState == Player.STATE_READY }
        playing("video/e2.mp4")!!.seekTo(1_300_000)
        app.await("next-episode card") { app.shows("Next episode") }
        compose.onNodeWithText("Next episode").performClick()
        app.await("the next episode") { playing("video/e3.mp4") != null }
        repeat(3) { app.step() } // the closed episode panel slides out (200 ms)
        app.tapPlayer(compose)
        app.await("controls") { compose.described("Add to playlist") }
        compose.onNodeWithContentDescription("Add to playlist").performClick()
        app.await("playlists panel") { app.shows("Create new playlist") }
        compose.onNodeWithText("Create new playlist").performClick()
        app.await("name field") { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextInput("Late show")
        compose.onNodeWithText("Save").performClick()
        app.await("the episode in the new playlist") { Stand.playlists("viewer@example.com")["Late show"] == listOf("e3") }
    }

    /** A tall screen, so that the whole episode list is in view. */
    @Config(qualifiers = "w411dp-h1600dp-xxhdpi")
    @Test fun audioBarShowsTheEpisodePausesResumesClosesAndSendsThePosition() {
        signIn()
        val app = AppRun(compose).launch(link("radio/show/r1"))
        app.await("start") { app.shows("الحلقة 3") }
        compose.onNodeWithText("الحلقة 3").performClick()
        val audio = { app.vm<AudioPlayerViewModel>().audioPlayerState.value }
        val playing = app.runUntil { audio().showBottomPlayer && audio().isPlaying && audio().audioModel?.audioID == "au3" }
        assertTrue("playing in the bar: ${audio()}", playing)
        app.await("the bar's button") { compose.described("Play") }
        compose.onAllNodesWithContentDescription("Play").onLast().performClick()
        app.await("paused") { !audio().isPlaying }
        compose.onAllNodesWithContentDescription("Play").onLast().performClick()
        app.await("resumed") { audio().isPlaying }
        app.await("a second played (a stop under 1 s sends no position)") { audio().currentPosition >= 1_000 }
        compose.onAllNodesWithContentDescription("Stop audio").onFirst().performClick()
        app.await("bar closed") { !audio().showBottomPlayer }
        val resume = api.primaryProfile().field("resume") as Map<*, *>
        app.await("resume position sent") { resume["au3"] != null }
    }

    @Test fun playbackReportsOnlineAndThePositionThatThenShowsInHistory() {
        signIn()
        savePosition("e2", 0)
        val online = api.tap("POST crosssitestats/UpdateOnline", "videoid")
        val completion = api.tap("POST nand", "action", "videoid")
        val app = AppRun(compose).launch(link("video/e2"))
        app.await("UpdateOnline") { online.any { it["videoid"] == "e2" } }
        app.await("three seconds played") { (app.playerView()?.player?.currentPosition ?: 0) >= 3_000 }
        app.scenario.moveToState(Lifecycle.State.CREATED) // the app goes to the background: playback stops
        app.await("completion rate") { completion.any { it["action"] == "completionrate" && it["videoid"] == "e2" } }
        val history = MangoApplication.appModule.provideWatchHistoryUseCase()(WatchHistoryQuery.build(token = storedProfile().profileToken)).result()
        assertTrue(history.data.orEmpty().any { it.id == "e2" && it.position.toInt() > 0 })
    }

    @Test fun pushTokenIsSentAndADataMessageOpensItsVideo() {
        signIn()
        val service = Robolectric.buildService(FirebaseService::class.java).create().get()
        service.onNewToken("push-token-1")
        val tokens = api.account().field("pushTokens") as Set<*>
        assertTrue("token sent", idleUntil { "push-token-1" in tokens })
        assertEquals("push-token-1", runBlocking { MangoApplication.appModule.provideGetFirebaseTokenUseCase()().first() })

        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("video_id", "e9").putExtra("title", "New episode").putExtra("body", "Watch now"))
        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)
        val posted = shadowOf(manager).getNotification(0)
        assertEquals("New episode", shadowOf(posted).contentTitle)
        val opened = shadowOf(posted.contentIntent).savedIntent
        assertEquals("e9", opened.getStringExtra("video_id"))
        val app = AppRun(compose).launch(opened)
        app.await("video screen") {
            app.viewModel(FullVideoScreenViewModel::class.java)?.pageState?.value?.let { (it.videoModel ?: it.resumeWatchingVideoModel)?.id == "e9" } == true
        }
    }
}
