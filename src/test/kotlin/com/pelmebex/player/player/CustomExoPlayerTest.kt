package com.pelmebex.player.player

import android.app.Application
import android.os.Looper
import android.util.Base64
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.media3.common.util.UnstableApi
import androidx.test.core.app.ApplicationProvider
import com.pelmebex.player.MangoPlayerApplication
import com.pelmebex.player.models.PlayerMetaData
import com.pelmebex.player.security.ExoCryptoManager
import com.view.testing.TestHost
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.api.ApiStub
import java.net.URL
import java.time.Duration
import kotlin.random.Random

/** The player every playback screen embeds, built as the screens build it, on the stand-in's media. */
@OptIn(UnstableApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomExoPlayerTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()
    @get:Rule val tmp = TemporaryFolder()

    companion object {
        private lateinit var api: ApiStub
        @BeforeClass @JvmStatic fun startApi() { api = TestHost.startApi() }
    }

    private val clipUrl get() = api.baseUrl() + "media/video/e1.mp4"

    @Before
    fun startPlayerModule() = MangoPlayerApplication.initialize(
        ApplicationProvider.getApplicationContext(), "KuwaitAndroidFlavour", isGooglePlayServiceAvailable = false
    )

    /** Composes the player and returns the duration it reports on READY, -1 if it never got there. */
    private fun readyDuration(meta: PlayerMetaData, isEncrypted: Boolean = false): Long {
        var duration = -1L
        compose.setContent {
            CustomExoPlayer(playerMetaData = meta, isEncrypted = isEncrypted, onPlayerReady = { p, _ -> duration = p.duration })
        }
        val deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos()
        while (duration < 0 && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        return duration
    }

    @Test
    fun streamsTheStandInsClipToReady() {
        assertEquals(1_350_000L, readyDuration(PlayerMetaData(sessionId = "s1", mediaUrl = clipUrl))) // the stand-in's episode clip, 22.5 min
    }

    @Test
    fun playsADownloadEncryptedByExoCryptoManagerToReady() {
        val crypto = ExoCryptoManager(ApplicationProvider.getApplicationContext())
        val key = Random(1).nextBytes(16)
        val iv = Random(2).nextBytes(16)
        val file = tmp.newFile("e1.mp4.enc")
        file.writeBytes(crypto.encryptCipher(crypto.getKey(key), crypto.getIvParameterSpec(iv))!!.doFinal(URL(clipUrl).readBytes()))
        val meta = PlayerMetaData(
            sessionId = "s1", mediaUrl = file.path, isDownloaded = true,
            encryptedKeyString = Base64.encodeToString(key, Base64.DEFAULT),
            encryptedIVString = Base64.encodeToString(iv, Base64.DEFAULT),
        )
        // The fallback source would hand the extractor ciphertext, which never gets to READY.
        assertEquals(1_350_000L, readyDuration(meta, isEncrypted = true))
    }
}
