package com.view.jobs.paid

import com.view.testing.navigate
import com.view.testing.JobTest
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.view.testing.AppRun
import com.view.testing.TestHost
import org.junit.Assert.assertTrue
import org.junit.Test

/** A voucher on the plans page (empty, unknown, then a code of the stand-in's data), then the active subscription page. */
class CouponJobTest : JobTest() {
    @Test fun voucherErrorsThenActivatesAndActiveSubscriptionShowsPlanAndHistory() {
        signInOwn("coupon-viewer")
        val app = AppRun(compose).launch()
        app.openPlans()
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
        app.navigate("ActiveSubscriptionScreen")
        app.expect("My subscription plan")
        app.expect("Start date")
        // the current plan's card and its history row: the voucher's monthly plan, free
        assertTrue(app.texts().toString(), app.texts().count { it == "شهري" } == 2 && app.shows("USD"))
    }
}
