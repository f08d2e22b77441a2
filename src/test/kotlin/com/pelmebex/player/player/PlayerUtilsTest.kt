package com.pelmebex.player.player

import android.app.Application
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** What the player's controls show and what it saves when a screen leaves playback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerUtilsTest {
    private val player by lazy { ExoPlayer.Builder(ApplicationProvider.getApplicationContext<Application>()).build() }

    @After
    fun forgetPlayer() {
        PlayerUtils.playerInstance?.release()
        PlayerUtils.playerInstance = null
        PlayerUtils.savedVideoStates.clear()
    }

    @Test
    fun convertMilliToTimeShowsHoursOnlyFromTheFirstHour() {
        assertEquals("00:00", PlayerUtils.convertMilliToTime(999))
        assertEquals("01:05", PlayerUtils.convertMilliToTime(65_000))
        assertEquals("59:59", PlayerUtils.convertMilliToTime(3_599_999))
        assertEquals("01:00:00", PlayerUtils.convertMilliToTime(3_600_000))
        assertEquals("26:01:05", PlayerUtils.convertMilliToTime(93_665_000))
    }

    @Test
    fun savedPositionComesFromThePlayerAndTheLastSaveOfAVideoWins() {
        PlayerUtils.playerInstance = null   // the player of an earlier test in this JVM
        assertEquals("no player, nothing to resume", 0L, PlayerUtils.getPlayerSavedPos(isDrmRequired = false, isAdPlaying = false))
        PlayerUtils.playerInstance = player.apply { seekTo(42_000) }
        assertEquals(42_000L, PlayerUtils.getPlayerSavedPos(isDrmRequired = true, isAdPlaying = false))
        assertEquals("content position while an ad plays", 42_000L, PlayerUtils.getPlayerSavedPos(isDrmRequired = false, isAdPlaying = true))

        // What the player's dispose does for each video: drop the old entry, save the new one.
        PlayerUtils.saveVideoState("v1", 10_000, false, "ar", listOf("ar", "en"), false)
        PlayerUtils.saveVideoState("v2", 5_000, true, null, emptyList(), false)
        PlayerUtils.removeVideoIdFromSaving("v1", false, "ar", listOf("ar", "en"))
        PlayerUtils.saveVideoState("v1", 42_000, false, "en", listOf("ar", "en"), true)
        assertEquals(
            PlayerUtils.SavedVideoState(42_000, false, "en", listOf("ar", "en"), true), PlayerUtils.savedVideoStates["v1"]
        )
        PlayerUtils.removeVideoIdFromSaving("v2", true, null, emptyList())
        assertNull(PlayerUtils.savedVideoStates["v2"])
        assertEquals(setOf("v1"), PlayerUtils.savedVideoStates.keys)
    }

    @Test
    fun speedMenuValuesSetThePlayersSpeedAndOthersFallBackToNormal() {
        assertEquals("no player", PlayerUtils.VIDEO_SPEED_10, PlayerUtils.getCurrentSpeed())
        PlayerUtils.playerInstance = player
        for ((label, speed) in listOf("0.5x" to 0.5f, "1.5x" to 1.5f, "2x" to 2f, "1x" to 1f)) {
            PlayerUtils.setCurrentSpeed(label)
            assertEquals(speed, player.playbackParameters.speed)
            assertEquals(label, PlayerUtils.getCurrentSpeed())
        }
        PlayerUtils.setCurrentSpeed("1.5x")
        PlayerUtils.setCurrentSpeed("3x")
        assertEquals(1f, player.playbackParameters.speed)
    }
}
