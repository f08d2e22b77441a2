package com.view.jobs.paid

import com.view.testing.JobTest
import com.view.testing.AppRun
import com.view.testing.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rental store as a signed-in viewer uses it, with the store of this machine (Play Billing answers unavailable). */
class RentalJobTest : JobTest() {
    @Test fun rentalsListByTypeAndOrderDescribeAndRentStaysUnpaid() {
        signInOwn("rental-viewer")
        val app = AppRun(compose).launch()
        app.openRentals(compose)
        // (the banner's texts show between its trailers: the rental show's rent button or the other banner's title)
        assertTrue(app.texts().toString(), app.runUntil { app.shows("Watch now USD 4.99") || app.shows("أضواء الميناء") })
        app.expect("الحكاية 2")
        app.screenshot("rental")

        compose.tap("Latest added"); app.expect("Most rented"); compose.tap("Most rented")
        app.runUntil { app.texts().dropWhile { it != "Most rented" }.getOrNull(1) == "ليلة طويلة" }
        assertEquals("ليلة طويلة", app.texts().dropWhile { it != "Most rented" }.getOrNull(1))

        compose.tap("All"); app.expect("Season"); compose.tap("Season")
        app.expect("الموسم 2")
        assertFalse(app.shows("الحكاية 2"))

        // the description popup: what is rented and for how long (72 hours)
        compose.tapIcon("Info")
        app.expect("متاح  لمدة 3 أيام")
        assertTrue(app.shows("إيجار"))
        compose.tapIcon("Cancel")
        assertTrue(app.runUntil { !app.shows("إيجار") })

        // rent now: the app asks the store, which is not there; nothing is bought
        val asked = billingLogs()
        compose.tap("USD 2.99", substring = true)
        assertTrue("the store was not asked", app.runUntil { billingLogs() > asked })
        app.settle()
        assertTrue(app.shows("Watch now\n USD 2.99"))
        assertFalse(app.shows("Payment successful"))
    }
}
