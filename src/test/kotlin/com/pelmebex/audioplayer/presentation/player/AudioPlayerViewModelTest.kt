package com.pelmebex.audioplayer.presentation.player

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import com.pelmebex.audioplayer.common.PlayerState
import com.pelmebex.audioplayer.data.services.AudioService
import com.pelmebex.audioplayer.di.AudioModule
import com.pelmebex.audioplayer.domain.model.AudioModel
import com.pelmebex.player.MangoPlayerApplication
import com.view.testing.TestHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.api.ApiStub
import java.time.Duration

/**
 * The mini-player's path: AudioPlayerViewModel events -> use cases -> AudioControllerImpl's media3
 * MediaController -> AudioService's session and ExoPlayer, and the controller's state back into
 * AudioPlayerState.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioPlayerViewModelTest {
    companion object {
        private lateinit var api: ApiStub
        @BeforeClass @JvmStatic fun startApi() { api = TestHost.startApi() }
    }

    private lateinit var vm: AudioPlayerViewModel
    private val service = Robolectric.buildService(AudioService::class.java)
    private val state get() = vm.audioPlayerState.value

    private fun song(id: String) = AudioModel(audioID = id, sessionID = "s-$id", title = "Song $id", mediaUrl = api.baseUrl() + "media/audio/$id.m4a")

    @Before
    fun startAppAndService() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // What the app's start does; the Robolectric host has no Google Play services.
        MangoPlayerApplication.initialize(app, "KuwaitAndroidFlavour", isGooglePlayServiceAvailable = false)
        val module = AudioModule(app)
        val binder = service.create().get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AudioService::class.java), binder)
        vm = with(module) {
            AudioPlayerViewModel(
                provideAddMediaItemUseCase(), providePlaySongUseCase(), providePauseSongUseCase(),
                provideResumeSongUseCase(), provideSkipToNextSongUseCase(), provideSkipToPreviousSongUseCase(),
                provideSeekSongToPositionUseCase(), provideSetMediaControllerCallbackUseCase(),
                provideGetCurrentSongPositionUseCase(), provideDestroyMediaControllerUseCase(),
                provideStopSongUseCase(), provideVolumeClickedUseCase(), provideSetPlayerErrorUseCase()
            )
        }
        // The controller connects asynchronously; commands sent before that are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    // media3 keeps session ids process-wide: the next test's service may only open its session after this one closed.
    @After
    fun stopService() {
        service.destroy()
    }

    /** Runs the main looper (and with it the fake clock) until [done] holds or 20 s of real time pass. */
    private fun idleUntil(what: String, done: () -> Boolean) {
        val deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos()
        while (!done()) {
            check(System.nanoTime() < deadline) { "timed out waiting for $what; state: $state" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    @Test
    fun selectedSongPlaysAndPauseResumeNextAndMuteReachTheController() {
        vm.onEvent(AudioPlayerEvent.OnSongSelected(song("a1")))
        assertTrue(state.showBottomPlayer)
        idleUntil("READY and playing") { state.playerState == PlayerState.READY && state.isPlaying }
        assertEquals(2000L, state.totalDuration)
        assertEquals("a1", vm.currentlyPlayingAudioModel.value?.audioID)
        assertTrue(vm.onPreparedState.value)

        vm.onEvent(AudioPlayerEvent.PauseSong)
        idleUntil("paused") { !state.isPlaying }
        // Not merely the 2 s clip running out: that too ends with isPlaying false.
        assertEquals(PlayerState.READY, state.playerState)
        // The position the controller reported last may still arrive after the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val pausedAt = state.currentPosition
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals("paused playback stands still", pausedAt, state.currentPosition)

        vm.onEvent(AudioPlayerEvent.ResumeSong)
        idleUntil("playing again") { state.isPlaying }
        // The queue holds only the selected song: next neither stops it nor starts it over.
        vm.onEvent(AudioPlayerEvent.SkipToNextSong)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(state.isPlaying)
        assertTrue("next must not start the song over", state.currentPosition >= pausedAt)

        vm.onEvent(AudioPlayerEvent.OnVolumeClicked)
        idleUntil("muted") { state.isMuted }
    }

    @Test
    fun songPlayedToItsEndHidesThePlayerUntilTheNextSongIsSelected() {
        vm.onEvent(AudioPlayerEvent.OnSongSelected(song("a1")))
        idleUntil("ENDED") { state.playerState == PlayerState.ENDED }
        assertTrue(state.hasAudioCompleted)
        assertFalse(state.showBottomPlayer)

        vm.onEvent(AudioPlayerEvent.OnSongSelected(song("a2").copy(resumePosition = 1500)))
        assertFalse(state.hasAudioCompleted)
        assertTrue(state.showBottomPlayer)
        idleUntil("a2 READY") { state.playerState == PlayerState.READY && vm.currentlyPlayingAudioModel.value?.audioID == "a2" }
        // The first READY of a selected song seeks to where the listener left it.
        idleUntil("resume position") { state.currentPosition >= 1500 }
    }
}
