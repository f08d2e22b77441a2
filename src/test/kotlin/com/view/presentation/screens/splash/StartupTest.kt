package com.view.presentation.screens.splash

import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import com.view.testing.AppRun
import com.view.testing.TestHost
import com.view.testing.signIn
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start as the program joins it: MyApplication, MainActivity from the launcher, the splash's checks and loads. */
@RunWith(RobolectricTestRunner::class)
class StartupTest {
    companion object {
        @BeforeClass @JvmStatic fun host() { TestHost.startApi() }
    }

    @get:Rule val compose = createEmptyComposeRule()

    @After fun end() = TestHost.endStart()

    @Test fun withNoStoredUserTheSplashOpensTheMainScreenAsAGuest() {
        val app = AppRun(compose).launch()
        assertTrue(app.texts().toString(), app.runUntil { app.shows("Watch now") && app.shows("Home") })
        assertFalse(app.shows("Who's watching"))
    }

    @Test fun aStoredUserWithItsProfileReachesTheMainScreen() {
        signIn()
        val app = AppRun(compose).launch()
        assertTrue(app.texts().toString(), app.runUntil { app.shows("Watch now") && app.shows("Home") })
    }

    @Test fun aStoredUserWithoutAChosenProfileIsAskedToChooseOne() {
        signIn(withProfile = false)
        val app = AppRun(compose).launch()
        assertTrue(app.texts().toString(), app.runUntil { app.shows("Who's watching") })
    }
}
