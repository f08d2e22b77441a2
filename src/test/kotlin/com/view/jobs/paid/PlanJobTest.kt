package com.view.jobs.paid

import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import com.view.testing.AppRun
import com.view.testing.TestHost
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The plans page from the app's plans link, with the store of this machine (Play Billing answers unavailable). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PlanJobTest {
    companion object {
        @BeforeClass @JvmStatic fun host() { TestHost.startApi() }
    }

    @get:Rule val compose = createEmptyComposeRule()
    @After fun end() = TestHost.endStart()

    @Test fun plansLinkShowsPlansWithPricesAndSubscribeStaysUnpaid() {
        signInOwn("plans-viewer")
        // a returning user: an earlier start (the splash stores the settings), then the link opens the app
        AppRun(compose).launch().apply { expect("More", 60_000); settle() }.scenario.close()
        TestHost.endStart()
        val app = AppRun(compose).launch(plansLink())
        app.expect("Choose your plan")
        app.expect("سنوي")
        assertTrue(app.texts().toString(), app.shows("USD 4.99 / شهري") && app.shows("49.99") && app.shows("جودة عالية"))
        app.settle()
        app.screenshot("plans")

        // subscribe: the app asks the store, which is not there; the plan stays unbought
        val asked = billingLogs()
        compose.tap("Subscribe")
        assertTrue("the store was not asked", app.runUntil { billingLogs() > asked })
        app.settle()
        assertTrue(app.shows("Subscribe"))
        assertFalse(app.shows("Payment successful") || app.shows("Subscribed"))
    }
}
