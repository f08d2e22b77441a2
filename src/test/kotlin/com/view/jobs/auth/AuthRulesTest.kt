package com.view.jobs.auth

import com.view.testing.JobTest
import android.net.Uri
import android.os.Bundle
import androidx.compose.ui.test.hasText
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.R
import com.view.presentation.screens.mainActivity.MainActivity
import com.view.testing.AppRun
import com.view.testing.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.Robolectric

/** The rules the sign-in jobs rest on: where a link starts the app, and the device-limit branch. */
class AuthRulesTest : JobTest() {
    companion object {
        @BeforeClass @JvmStatic fun host() { StandIn.attach(TestHost.startApi()) }
    }

    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).get() }

    private fun bundleOf(path: String?): Bundle? = MainActivity::class.java.getDeclaredMethod("getDeeplinkBundle", Uri::class.java)
        .apply { isAccessible = true }.invoke(activity, path?.let { Uri.parse("https://app.example/$it") }) as Bundle?

    private fun startOf(bundle: Bundle?): String? = MainActivity::class.java.getDeclaredMethod("getMainStartDestination", Bundle::class.java)
        .apply { isAccessible = true }.invoke(activity, bundle) as String?

    private fun startOf(vararg extras: Pair<String, String>) = startOf(Bundle().apply { extras.forEach { (k, v) -> putString(k, v) } })

    @Test fun linkPathsPickTheirStartRoute() {
        assertEquals("LoginParentScreen/AB12CD", startOf(bundleOf("smart-tv/AB12CD")))
        assertEquals("DeviceManagementScreen/null/null/false/null", startOf(bundleOf("device-management")))
        assertEquals("SubscriptionScreen", startOf(bundleOf("plans")))
        assertEquals("LiveScreen/true/rd1", startOf(bundleOf("radio-live/rd1")))
        assertEquals("LiveScreen/true/game-commentary", startOf(bundleOf("game-commentary")))
        assertEquals("LiveScreen/false/ch2", startOf(bundleOf("live/ch2")))
        assertEquals("LiveScreen/false/001", startOf(bundleOf("live")))
        assertEquals("RadioDetailScreen/s3/null/null", startOf(bundleOf("radio/show/s3")))
        assertEquals("ShowDetailScreen/s1/null", startOf(bundleOf("show/s1")))
        assertEquals("FullVideoScreen/e1/null", startOf(bundleOf("video/e1")))
        assertEquals("MyPlaylistVideoScreen/pl1/null", startOf(bundleOf("playlist/pl1")))
        // no code after smart-tv, an unknown path, no link at all: the splash
        assertEquals(null, startOf(bundleOf("smart-tv")))
        assertEquals(null, startOf(bundleOf("about")))
        assertEquals(null, startOf(bundleOf(null)))
    }

    @Test fun startDestinationPriorities() {
        assertEquals("FullVideoScreen/e1/null", startOf("video_id" to "e1", "show_id" to "s1", "channel_id" to "ch1", "login" to "P"))
        assertEquals("RadioDetailScreen/s3/se1/a1", startOf("show_id" to "s3", "season_id" to "se1", "audio_id" to "a1", "is_radio" to "1"))
        assertEquals("RadioDetailScreen/s3/null/null", startOf("show_id" to "s3", "is_radio" to "1", "channel_id" to "ch1"))
        assertEquals("ShowDetailScreen/s1/null", startOf("show_id" to "s1", "channel_id" to "ch1"))
        assertEquals("LiveScreen/false/ch1", startOf("channel_id" to "ch1", "playlist_id" to "pl1", "login" to "P"))
        assertEquals("MyDownloadVideoScreen/d1", startOf("download_id" to "d1", "login" to "P"))
        assertEquals("LoginParentScreen/P", startOf("login" to "P", "show_plan" to "yes", "device_management" to "yes"))
        assertEquals("SubscriptionScreen", startOf("show_plan" to "yes", "device_management" to "yes"))
        assertEquals("HomeScreen", startOf("user_id" to "u1"))
        assertEquals(null, startOf("audio_id" to "a1"))
        assertEquals(null, startOf(null as Bundle?))
    }

    // Start: the stand-in's app version above the app's own shows the version dialog in place of the app; with
    // "dismiss" the user may skip it and the start goes on, without it there is no skip.
    @Test fun newerVersionShowsTheVersionDialog() {
        val version = StandIn.appVersion()
        version.addProperty("android_code", "99")
        try {
            version.addProperty("dismiss", "yes")
            var s = start()
            s.waitFor("A new version is available")
            s.tap("Skip")
            s.waitFor("الأكثر مشاهدة")
            s.app.scenario.close()
            TestHost.endStart()
            version.addProperty("dismiss", "1")
            s = start()
            s.waitFor("A new version is available")
            assertTrue(s.app.shows("Update"))
            assertFalse(s.app.shows("Skip"))
        } finally {
            version.addProperty("android_code", "1")
            version.addProperty("dismiss", "1")
        }
    }

    // The identifier checks of the sign-in screens: an empty or malformed e-mail, an empty mobile number.
    @Test fun identifierChecks() {
        val module = MangoApplication.appModule
        assertEquals(R.string.error_fill_the_field, module.provideEmailUseCase().execute("").errorMessageId)
        assertEquals(R.string.error_invalid_email, module.provideEmailUseCase().execute("viewer@").errorMessageId)
        assertTrue(module.provideEmailUseCase().execute("viewer@example.com").successful)
        assertEquals(R.string.error_enter_mobile_number, module.provideValidateMobileNumberUseCase().execute(" ").errorMessageId)
        assertTrue(module.provideValidateMobileNumberUseCase().execute("820000001").successful)
    }

    private fun start(): Screen {
        startProviders()
        return Screen(compose, AppRun(compose).launch())
    }
}
