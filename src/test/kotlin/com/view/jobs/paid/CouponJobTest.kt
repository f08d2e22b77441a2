package com.view.jobs.paid

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.view.testing.AppRun
import com.view.testing.TestHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A voucher on the plans page (empty, unknown, then a code of the stand-in's data), then the active subscription page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CouponJobTest {
    companion object {
        @BeforeClass @JvmStatic fun host() { TestHost.startApi() }
    }

    @get:Rule val compose = createEmptyComposeRule()
    @After fun end() = TestHost.endStart()

    @Test fun voucherErrorsThenActivatesAndActiveSubscriptionShowsPlanAndHistory() {
        signInOwn("coupon-viewer")
        val app = AppRun(compose).launch()
        app.expect("More", 60_000)
        app.settle()
        app.openRoute("SubscriptionScreen")
        app.expect("سنوي")
        app.settle()
        compose.tap("Activate voucher code")
        app.expect("Please fill in this field")

        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("NOPE1")
        compose.tap("Activate voucher code")
        app.expect("INVALID_COUPON")
        compose.tap("OK")

        field.performTextClearance()
        field.performTextInput("FREE30")
        compose.tap("Activate voucher code")
        app.expect("Your subscription is active")
        compose.tap("OK")

        app.settle()
        app.openRoute("ActiveSubscriptionScreen")
        app.expect("My subscription plan")
        app.expect("Start date")
        // the current plan's card and its history row: the voucher's monthly plan, free
        assertTrue(app.texts().toString(), app.texts().count { it == "شهري" } == 2 && app.shows("USD"))
    }
}
