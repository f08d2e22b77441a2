package com.view.jobs.paid

import com.view.testing.JobTest
import com.view.testing.AppRun
import com.view.testing.TestHost
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The plans page from the app's plans link, with the store of this machine (Play Billing answers unavailable). */
class PlanJobTest : JobTest() {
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
