package com.view.jobs.auth

import com.view.testing.JobTest
import com.view.R
import com.view.testing.AppRun
import com.view.testing.TestHost
import com.view.testing.signIn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import stub.credentials.GoogleSignInStandIn
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/** The sign-in jobs, each from the app's start against the API stand-in. */
class AuthJobsTest : JobTest() {
    companion object {
        @BeforeClass @JvmStatic fun host() { StandIn.attach(TestHost.startApi()) }
    }

    private fun start(intent: android.content.Intent? = null): Screen {
        startProviders()
        return Screen(compose, AppRun(compose).launch(intent))
    }

    // Start: no stored user -> the main screen as a guest, with sign-in one tap away.
    @Test fun startWithoutUserOpensHomeAsGuest() {
        val s = start()
        s.waitFor("الأكثر مشاهدة")
        assertNull(storedUser())
        s.openSignIn()
        s.app.screenshot("auth-login-parent")
    }

    // Sign in with a mobile number (the phone code comes from the stand-in's country): an empty field and a
    // wrong password show the screens' own errors, then the right password signs in.
    @Test fun signInWithMobile() {
        val s = start()
        s.openSignIn()
        s.tap("Log in")
        s.waitFor("Please fill in this field")
        s.type(0, "820000001")
        s.tap("Log in")
        s.waitFor("I forgot my password")
        s.app.screenshot("auth-login")
        s.type(1, "Wrong1234")
        s.tap("Log in")
        s.waitFor("Wrong mobile number or password")
        s.tap("OK")
        s.type(1, "Mobile123")
        s.tap("Log in")
        s.waitFor("Who's watching?")
        assertEquals("27820000001", storedUser()?.mobile?.filter { it.isDigit() })
    }

    // Device limit: signed in on 3 other devices -> device management with the refused login's token ->
    // log a device out -> continue.
    @Test fun deviceLimitLeadsToDeviceManagement() {
        StandIn.newEmailAccount("limit@example.com", "Limit1234", "Limit")
        StandIn.signInElsewhere("limit@example.com", "Limit1234", "phone-2")
        StandIn.signInElsewhere("limit@example.com", "Limit1234", "tv-3")
        val s = start()
        s.openSignIn()
        s.signInAs("limit@example.com", "Limit1234")
        s.waitFor("You are logged in on too many devices")
        s.tap("Manage devices")
        s.waitFor("tv-3")
        s.tapDescription("Log out device")
        s.waitForToast("Device logged out")
        s.tap("Continue")
        s.waitFor("Who's watching?")
        assertEquals("limit@example.com", storedUser()?.email)
    }

    // The registered-device limit: a device that only signed out still counts, so one is deleted before sign-in goes on.
    @Test fun registeredDeviceLimitNeedsADeviceDeleted() {
        StandIn.newEmailAccount("registered@example.com", "Limit1234", "Reg")
        for (device in listOf("phone-2", "phone-3", "tv-4", "tv-5")) StandIn.signOutElsewhere(StandIn.signInElsewhere("registered@example.com", "Limit1234", device))
        val s = start()
        s.openSignIn()
        s.signInAs("registered@example.com", "Limit1234")
        s.waitFor("You have reached the limit of registered devices")
        s.tap("OK")
        s.waitFor("tv-5")
        s.tap("Continue")   // five registered, this one not among them: the button does nothing
        s.settle()
        assertFalse(s.app.shows("Who's watching?"))
        s.tapDescription("Delete device")   // the tablet's
        assertTrue(s.app.runUntil { !s.app.shows("Tablet") })
        s.tap("Continue")
        s.waitFor("Who's watching?")
        assertEquals("registered@example.com", storedUser()?.email)
    }

    // Register with an email: its code (wrong first; resend waits for the timer), the form's password rules,
    // then the first sub-profile with an avatar.
    @Test fun registerWithEmail() {
        val s = start()
        s.openSignIn()
        s.type(0, "new.viewer@example.com")
        s.tap("Log in")
        s.waitFor("Enter verification code")
        s.app.screenshot("auth-capture-otp")
        assertEquals(1, StandIn.codesSentTo("new.viewer@example.com"))
        s.waitFor("Resend code in")
        s.tap("Resend code")
        s.app.runUntil(1_000) { false }
        assertEquals(1, StandIn.codesSentTo("new.viewer@example.com"))
        s.tap("Activate the code")
        s.waitFor("Please fill in this field")
        val code = StandIn.code("new.viewer@example.com")
        s.type(0, if (code == "1111") "2222" else "1111")
        s.tap("Activate the code")
        s.waitFor("The code you entered is wrong. Please check your email")
        s.type(0, code)
        s.tap("Activate the code")
        s.waitFor("Name and surname")
        s.type(0, "New")
        s.type(1, "Viewer")
        s.type(2, "short")
        s.type(3, "short")
        s.tap("Register")
        s.waitFor("The password must have at least 8 characters")
        s.app.screenshot("auth-register-form")
        s.type(2, "NewViewer1")
        s.type(3, "NewViewer2")
        s.tap("Register")
        s.waitFor("The passwords do not match")
        s.type(3, "NewViewer1")
        s.tap("Register")
        s.waitFor("Registration successful")
        s.tap("OK")
        s.waitFor("Select a profile picture")
        assertEquals("new.viewer@example.com", storedUser()?.email)
        s.type(0, "Kids")
        s.tapDescription("Create profile")
        s.waitFor("Choose an avatar")
        s.waitForDescription("قمر")
        s.tapDescription("قمر")
        s.tap("Save")
        s.waitFor("Who's watching?")
        s.waitFor("Kids")
        assertEquals(listOf("New", "Kids"), StandIn.profilesOf("new.viewer@example.com"))
    }

    // Register with a mobile number: the OTP channel choice, the code, the form.
    @Test fun registerWithMobile() {
        val s = start()
        s.openSignIn()
        s.type(0, "829990001")
        s.tap("Log in")
        s.waitFor("Choose how to receive the code")
        s.tap("Text message")
        s.waitFor("We sent a verification code to 27829990001")
        s.type(0, StandIn.code("27829990001"))
        s.tap("Activate the code")
        s.waitFor("Name and surname")
        s.type(0, "Mo")
        s.type(2, "MoPhone123")
        s.type(3, "MoPhone123")
        s.tap("Register")
        s.waitFor("Registration successful")
        assertEquals("27829990001", storedUser()?.mobile?.filter { it.isDigit() })
    }

    // A flagged account resets its password (code + new password), then signs in with the new one.
    @Test fun resetPasswordThenSignIn() {
        val s = start()
        s.openSignIn()
        s.type(0, "reset@example.com")
        s.tap("Log in")
        s.waitFor("Reset my password")
        s.type(0, "reset@example.com")
        s.tap("Send")
        s.waitFor("Enter the code to reset your password")
        s.type(0, StandIn.code("reset@example.com"))
        s.type(1, "Renewed123")
        s.type(2, "Renewed123")
        s.tap("Submit")
        s.waitFor("New here? Create an account")
        s.type(0, "reset@example.com")
        s.tap("Log in")
        s.waitFor("I forgot my password")
        s.type(1, "Renewed123")
        s.tap("Log in")
        s.waitFor("Who's watching?")
        assertEquals("reset@example.com", storedUser()?.email)
    }

    // On the reset screen, back on the code-channel choice returns to the reset form.
    @Test fun resetCodeChoiceGoesBackToTheForm() {
        val s = start()
        s.openSignIn()
        s.type(0, "820000001")
        s.tap("Log in")
        s.waitFor("I forgot my password")
        s.tap("I forgot my password")
        s.waitFor("Send")
        s.type(0, "820000001")
        s.tap("Send")
        s.waitFor("Choose how to receive the code")
        val backs = compose.onAllNodes(hasContentDescription("Back") and hasClickAction()).fetchSemanticsNodes().size
        s.tapDescription("Back", backs - 1)
        assertTrue(s.app.runUntil(5_000) { !s.app.shows("Choose how to receive the code") && s.app.shows("Send") })
    }

    // A stored user without a chosen profile starts on "Who's watching?"; there a profile is created with an
    // avatar, renamed, deleted, and the account's own is chosen (its profile token is stored).
    @Test fun subProfilesCreateEditDeleteChoose() {
        StandIn.newEmailAccount("family@example.com", "Family123", "Parent")
        signIn("family@example.com", "Family123", withProfile = false)
        val s = start()
        s.waitFor("Parent")
        s.tapDescription("Create profile")
        s.waitFor("Select a profile picture")
        s.type(0, "Kid")
        s.tapDescription("Create profile")
        s.waitForDescription("نجمة")
        s.tapDescription("نجمة")
        s.tap("Save")
        s.waitFor("Who's watching?")
        s.waitFor("Kid")
        assertEquals(listOf("Parent", "Kid"), StandIn.profilesOf("family@example.com"))
        s.tap("Edit")
        s.waitFor("Manage profiles")
        s.tap("Kid")
        s.waitFor("Delete profile")
        s.type(0, "Kiddo")
        s.tap("Save")
        s.waitFor("Who's watching?")
        s.waitFor("Kiddo")
        assertEquals(listOf("Parent", "Kiddo"), StandIn.profilesOf("family@example.com"))
        s.tap("Edit")
        s.tap("Kiddo")
        s.waitFor("Delete profile")
        s.tap("Delete profile")
        s.waitFor("Are you sure you want to delete this profile?")
        s.tap("Yes")
        s.waitFor("Who's watching?")
        assertEquals(listOf("Parent"), StandIn.profilesOf("family@example.com"))
        s.waitFor("Parent")   // the list is loaded again after the delete
        s.tap("Parent")
        s.waitFor("Home")
        assertEquals(storedUser()!!.profiles.first().id, storedProfile()?.id)
        assertTrue(storedProfile()!!.profileToken.isNotEmpty())
    }

    // Continue with Google: the phone's Google account (the sign-in stand-in) registers at the API and signs in.
    @Test fun continueWithGoogleRegistersTheAccount() {
        val s = start()
        GoogleSignInStandIn.install(ApplicationProvider.getApplicationContext())
        GoogleSignInStandIn.signedInAs("gina@gmail.example", "Gina")
        s.openSignIn()
        s.tap("Continue with Google")
        s.waitFor("Who's watching?")
        assertEquals("gina@gmail.example", storedUser()?.email)
    }

    // A TV sign-in link (smart-tv/PIN): sign in on the phone, the TV's pin is authorised.
    @Test fun tvLinkSignsInAndAuthorisesThePin() {
        val pin = StandIn.api.newTvPin()
        val s = start(linkIntent("smart-tv/$pin"))
        s.waitFor("New here? Create an account")
        s.signInAs("viewer@example.com", "Viewer123")
        s.waitFor("You are now logged in on the TV")
        assertFalse(StandIn.tvPinPending(pin))
        s.tap("OK")
        s.waitFor("Who's watching?")
    }

    // Other links start where getMainStartDestination says: device management (signed in), plans.
    @Test fun linksOpenTheirScreens() {
        signIn()
        var s = start(linkIntent("device-management"))
        s.waitFor("Devices linked to your account")
        assertFalse(s.app.shows("Continue"))
        s.app.scenario.close()
        TestHost.endStart()
        s = start(linkIntent("plans"))
        s.waitFor("Choose your plan")
    }

    // The privacy policy opens in the web view (from the app settings).
    @Test fun privacyPolicyOpensInWebView() {
        signIn()
        val s = start()
        s.tapProfileButton()
        s.waitFor("App settings")
        s.tap("App settings")
        s.waitFor("Privacy policy")
        s.tap("Privacy policy")
        assertTrue(s.app.runUntil(20_000) { s.webViewUrl() == "https://media.example/privacy-policy/no_layout" })
    }
}
