package com.view.presentation.navigation

import org.junit.Assert.assertEquals
import org.junit.Test

/** The routes' withArgs must fill their own patterns: a NavHost matches nothing else. */
class RouteTest {
    private fun segments(route: String) = route.split("/")

    @Test
    fun withArgsFillsEverySegmentOfThePatternInOrder() {
        val otp = Route.RegistrationCaptureOTPScreen()
        val built = otp.withArgs(mobileNumber = "555", phoneCode = "965", email = "a@b.example", methodType = "sms", isLoginWithMobileSelected = true)
        assertEquals(segments(otp.route).size, segments(built).size)
        assertEquals("RegistrationCaptureOTPScreen/555/965/a@b.example/true/sms", built)
    }

    @Test
    fun webViewUrlStaysOneSegment() {
        val built = Route.WebViewScreen().withArgs("https://help.example/faq/no_layout")
        assertEquals(2, segments(built).size)
        assertEquals("WebViewScreen/https:%2F%2Fhelp.example%2Ffaq%2Fno_layout", built)
        // A query and an escape stay in the argument: "?" would end the path, and the route is decoded once.
        assertEquals("WebViewScreen/https:%2F%2Fh.example%2Fp%3Fq=a%2520b", Route.WebViewScreen().withArgs("https://h.example/p?q=a%20b"))
    }
}
