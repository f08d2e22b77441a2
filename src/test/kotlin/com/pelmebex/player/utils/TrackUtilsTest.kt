package com.pelmebex.player.utils

import android.app.Application
import android.net.Uri
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import com.pelmebex.player.R
import com.pelmebex.player.models.SubtitleModel
import com.pelmebex.player.models.TrackModel
import com.pelmebex.player.player.PlayerUtils
import com.view.testing.TestHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.api.ApiStub
import java.time.Duration
import java.util.Locale

/** The names and marks of the quality, subtitle and audio-language menus. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackUtilsTest {
    companion object {
        private lateinit var api: ApiStub
        @BeforeClass @JvmStatic fun startApi() { api = TestHost.startApi() }
    }

    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun englishDisplay() = Locale.setDefault(Locale.US)

    @After
    fun forgetPlayer() {
        PlayerUtils.playerInstance?.release()
        PlayerUtils.playerInstance = null
    }

    private fun format(mime: String, language: String? = null, label: String? = null, width: Int = Format.NO_VALUE, height: Int = Format.NO_VALUE) =
        Format.Builder().setSampleMimeType(mime).setLanguage(language).setLabel(label).setWidth(width).setHeight(height).build()

    @Test
    fun trackNamesFallBackFromLabelToLanguageToUnknown() {
        assertEquals("1080", TrackUtils.buildTrackName(format(MimeTypes.VIDEO_H264, width = 1920, height = 1080)))
        assertEquals("unknown", TrackUtils.buildTrackName(format(MimeTypes.VIDEO_H264, height = 1080)))
        assertEquals("UpTo 720", TrackUtils.getVideoTrackSubName(720))
        assertEquals("", TrackUtils.getVideoTrackSubName(480))

        assertEquals("Arabic", TrackUtils.buildTrackName(format(MimeTypes.AUDIO_AAC, language = "ar")))
        assertEquals("Kuwaiti", TrackUtils.buildTrackName(format(MimeTypes.AUDIO_AAC, language = "ar", label = "Kuwaiti")))
        assertEquals("unknown", TrackUtils.buildTrackName(format(MimeTypes.AUDIO_AAC, language = "und")))
        assertEquals("English", TrackUtils.buildTrackName(format(MimeTypes.TEXT_VTT, language = "en")))
    }

    @Test
    fun subtitleMenuPutsOffFirstAndMarksOnlyTheTrackThePlayerSelected() {
        val subs = listOf(
            SubtitleModel("subtitles", "العربية", "ar", api.baseUrl() + "media/subs/e1_ar.vtt", true),
            SubtitleModel("subtitles", "English", "en", api.baseUrl() + "media/subs/e1_en.vtt", false),
        )
        val player = ExoPlayer.Builder(context).build()
        PlayerUtils.playerInstance = player
        player.setMediaItem(PlayerUtils.getMediaSource(Uri.parse(api.baseUrl() + "media/video/e1.mp4"), subtitleList = subs))
        player.prepare()
        val off = context.getString(R.string.str_disable)

        fun menu() = PlayerUtils.makeTrackArray(context, C.TRACK_TYPE_TEXT)!!.map { it as TrackModel }
        fun marked() = menu().filter { it.selected }.map { it.name }
        fun waitForMark(name: String) {
            val deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos()
            while (marked() != listOf(name)) {
                check(System.nanoTime() < deadline) { "$name never marked: ${menu()}" }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(5)
            }
        }

        waitForMark("العربية") // the default subtitle
        assertEquals(listOf(off, "العربية", "English"), menu().map { it.name })
        PlayerUtils.onTrackSelectionClick(context, menu()[2])
        waitForMark("English")
        PlayerUtils.onTrackSelectionClick(context, menu()[0])
        waitForMark(off)

        // Quality entries are named by the clip's height (320x180).
        assertEquals("180", (PlayerUtils.makeTrackArray(context, C.TRACK_TYPE_VIDEO)!!.first() as TrackModel).name)
    }
}
