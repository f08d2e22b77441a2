package com.view.jobs.account

import com.view.testing.JobTest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import com.pelmebex.api.MangoApplication
import androidx.test.core.app.ApplicationProvider
import com.pelmebex.api.data.remote.query.LoginQuery
import com.pelmebex.api.data.remote.query.RegisterFormQuery
import com.pelmebex.api.data.remote.query.TokenForProfileQuery
import com.view.testing.TestHost
import com.view.testing.signIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stub.credentials.GoogleSignInStandIn
import org.robolectric.annotation.Config

/** The profile page and the account pages, each job from the app's start, signed in, against the stand-in. */
@Config(qualifiers = "h1300dp-xxhdpi")  // tall, so pages fit unscrolled; no width above 320dp: a text field in a dialog never idles then (robolectric#8460)
class AccountJobsTest : JobTest() {
    private val ui = Ui(compose)

    @Test fun theProfileSheetSwitchesToAnotherProfileAndOpensManageProfiles() {
        val tabletToken = Stand.newEmailAccount("switch@example.com")
        Stand.newProfile(tabletToken, "Kids")
        signIn("switch@example.com", "Viewer123")
        ui.start().openProfile()
        ui.tap("Fresh")   // the page's profile row (the hidden sheet's comes after it)
        ui.tap("Kids")
        ui.until("the chosen profile is stored") { ui.storedProfile()?.firstname == "Kids" }
        val kids = ui.storedProfile()!!
        assertEquals(kids.id, Stand.profileOf(kids.profileToken))
        ui.until("back at home") { ui.route() == "HomeScreen" }

        ui.openProfile()
        ui.see("Kids")
        ui.tap("Kids")
        ui.tap("Manage profiles")
        ui.until("manage profiles opens") { ui.rootRoute()?.contains("SelectSubProfile") == true }
    }

    @Test fun profilePageOpensEachMenuRouteAndSignsOut() {
        val tabletToken = Stand.newEmailAccount("profile@example.com")
        Stand.newProfile(tabletToken, "Kids")
        signIn("profile@example.com", "Viewer123")
        ui.start().openProfile()
        ui.see("Kids")
        ui.app.screenshot("profile")

        val menu = linkedMapOf("My account" to "MyAccountScreen", "My favorites" to "MyFavoritesScreen", "My rentals" to "MyRentalHistoryScreen",
            "Active subscription" to "ActiveSubscriptionScreen", "My downloads" to "MyDownloadShowScreen", "My playlists" to "MyPlaylistScreen",
            "App settings" to "SettingsScreen")
        for ((item, route) in menu) {
            ui.tap(item)
            ui.until("$item opens $route") { ui.opened(route) }
            ui.backToProfile()
        }
        ui.tap("Device management")
        ui.until("device management opens") { ui.rootRoute()?.startsWith("DeviceManagementScreen") == true }
        ui.see("Devices linked to your account")
        ui.back()
        ui.see("Sign me out")
        ui.settleNav()

        val token = ui.storedProfile()!!.profileToken
        ui.tap("Sign me out")
        ui.until("signed out") { ui.storedUser() == null }
        ui.see("Home")
        assertFalse(Stand.live(token))
    }

    @Test fun myAccountShowsTheUserSavesAnEditAndShowsTheEmailTakenAndEmptyFieldErrors() {
        Stand.newEmailAccount("account@example.com")
        signIn("account@example.com", "Viewer123")
        ui.start().openProfile()
        ui.tap("My account")
        ui.see("account@example.com")
        ui.see("South Africa")
        ui.app.screenshot("my-account")

        ui.typeIn("Fresh", "Renamed")
        ui.tap("Save")
        ui.see("Your account was updated")
        assertEquals("Renamed", Stand.account("account@example.com", "firstname"))
        ui.tap("OK")

        ui.typeIn("Renamed", "")
        ui.tap("Save")
        ui.see("Please fill in this field")
        assertEquals("Renamed", Stand.account("account@example.com", "firstname"))

        ui.tapIcon("Edit")
        ui.see("Edit my email")
        ui.type("viewer@example.com", 0, hasAnyAncestor(isDialog()))
        ui.tap(hasText("Save") and hasAnyAncestor(isDialog()))
        ui.see("This email is already registered")
        assertEquals("account@example.com", Stand.account("account@example.com", "email"))
    }

    @Test fun changeMobileNumberVerifiesTheCodeTheStandInSent() {
        Stand.newMobileAccount("27", "820000101")
        Stand.signInMobile("27820000101", "Mobile123")
        ui.start().openProfile()
        ui.tap("My account")
        ui.see("820000101")
        ui.tapIcon("Edit")
        ui.see("Edit my mobile number")
        ui.type("820000202", 0, hasAnyAncestor(isDialog()))
        ui.tap(hasText("Save") and hasAnyAncestor(isDialog()))
        ui.see("Choose how to receive the code")
        ui.tap("Text message")
        ui.see("Activate the code")

        ui.type("0000")
        ui.tap("Verify")
        ui.see("The code you entered is wrong")

        ui.type(Stand.otp("27820000202"))
        ui.tap("Verify")
        ui.see("Save")
        ui.tap("Save")
        ui.see("Your account was updated")
        assertEquals("Mobile", Stand.account("27820000202", "firstname"))
        assertNull(Stand.account("27820000101", "firstname"))
    }

    @Test fun changePasswordRefusesAWrongCurrentOneAndABadNewOneThenSignsInWithTheNewOne() {
        Stand.newEmailAccount("password@example.com")
        signIn("password@example.com", "Viewer123")
        ui.start().openProfile()
        ui.tap("My account")
        ui.tap("Password")
        ui.see("Current password")

        ui.type("Wrong1234", 0); ui.type("Better123", 1); ui.type("Better123", 2)
        ui.tap("Reset")
        ui.see("The current password is wrong")
        ui.tap("OK")

        ui.type("Viewer123", 0); ui.type("short", 1); ui.type("short", 2)
        ui.tap("Reset")
        ui.see("The password must have at least 8 characters")

        ui.type("Better123", 1); ui.type("Better123", 2)
        ui.tap("Reset")
        ui.see("Your account was updated")
        val login = runBlocking {
            MangoApplication.appModule.provideLoginWithEmailUseCase()(LoginQuery(email = "password@example.com", password = "Better123")).last()
        }
        assertTrue(login.data?.errorMessage ?: "", login.data?.successful == true)
    }

    @Test fun appSettingsStoreQualityAndWifiOnlyAndDeleteAllDownloadsAfterConfirmation() {
        Stand.newEmailAccount("settings@example.com")
        signIn("settings@example.com", "Viewer123")
        ui.start()
        val download = Downloads.finishedDownload("e2")
        ui.openProfile()
        ui.tap("App settings")
        ui.see("Video quality")
        ui.app.screenshot("settings")

        ui.tap("Video quality")
        ui.tapBeside("High quality")
        ui.until("high quality stored") { runBlocking { MangoApplication.appModule.provideGetDownloadHighQualityUseCase()().first() } }
        ui.back()   // the sheet stays open over the page until it is closed
        ui.settle()

        val wifiOnly = { runBlocking { MangoApplication.appModule.provideGetDownloadWifiOnlyUseCase()().first() } }
        val before = wifiOnly()
        ui.tap(isToggleable())
        ui.until("Wi-Fi only switched") { wifiOnly() != before }

        ui.tap("Delete all downloads")
        ui.see("Are you sure you want to delete all downloads?")
        ui.tap("No")
        assertTrue(download.file.exists())
        ui.tap("Delete all downloads")
        ui.tap("Yes")
        ui.until("downloads removed: rows, files and the stand-in's records") {
            Downloads.rows().isEmpty() && !download.file.exists() && Downloads.serverDownloads().isEmpty()
        }

        ui.tap("FAQ")
        ui.until("the FAQ opens in the web view") { webView()?.let { shadowOf(it).lastLoadedUrl } == "https://media.example/faq/no_layout" }
        ui.back()
        ui.settleNav()
        ui.tapIcon("Instagram")
        val started = generateSequence { shadowOf(Stand.app).nextStartedActivity }.toList()   // the start's permission request too
        assertTrue(started.toString(), started.any { it.action == Intent.ACTION_VIEW && it.dataString == "https://www.instagram.com/sampleaccount/" })
    }

    private fun webView(): WebView? {
        var found: WebView? = null
        ui.app.scenario.onActivity { activity ->
            fun walk(v: View) { if (v is WebView) found = v; if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
            walk(activity.window.decorView)
        }
        return found
    }

    @Test fun deviceManagementListsLogsOutAndDeletesDevicesAndRefusesTheCurrentOne() {
        Stand.newEmailAccount("devices@example.com")
        signIn("devices@example.com", "Viewer123")
        ui.start().openProfile()
        ui.tap("Device management")
        ui.see("Old Tablet")
        val logout = hasContentDescription("Log out device")
        assertEquals(2, ui.count(logout))

        ui.tapIcon("Log out device")   // the tablet, first in the list
        ui.until("the tablet is signed out") { ui.count(logout) == 1 }
        assertEquals("Device logged out", ui.toast())

        ui.tapIcon("Delete device")
        ui.gone("Old Tablet")
        assertEquals("Device deleted", ui.toast())

        ui.tapIcon("Delete device")   // now this phone's
        ui.until("the current device is refused") { ui.toast() == "This device cannot be deleted" }
    }

    @Test fun deleteAccountRefusesAWrongPasswordThenDeletesAndSignsOut() {
        Stand.newEmailAccount("delete@example.com")
        signIn("delete@example.com", "Viewer123")
        ui.start().openProfile()
        ui.tap("My account")
        ui.tap("Delete account")
        ui.see("Delete my account")

        ui.type("Wrong1234")
        ui.tap("Submit")
        ui.tap("Yes")
        ui.see("The password is not valid")
        ui.tap("OK")

        ui.type("Viewer123")
        ui.tap("Submit")
        ui.see("Are you sure you want to delete your account?")
        ui.tap("Yes")
        ui.until("signed out") { ui.storedUser() == null }
        ui.see("Home")
        assertNull(Stand.account("delete@example.com", "id"))
    }

    @Test fun deleteAccountOfAGoogleAccountConfirmsWithGoogleAndSignsOut() {
        GoogleSignInStandIn.install(ApplicationProvider.getApplicationContext())
        GoogleSignInStandIn.signedInAs("gdelete@gmail.example", "Gina")
        runBlocking {   // signed in with Google before this start, as the sign-in page's Google button does
            val module = MangoApplication.appModule
            module.provideRegisterWithEmailUseCase()(RegisterFormQuery(firstname = "Gina", lastname = "", email = "gdelete@gmail.example",
                socialToken = "earlier-id-token", socialPlatform = "yes", source = "gplus")).toList().last()
            val user = module.provideGetUserDataUseCase()().first()!!
            module.provideGetTokenForProfileUseCase()(TokenForProfileQuery.build(user.token, user.profiles.first().id)).toList().last()
        }
        ui.start().openProfile()
        ui.tap("My account")
        ui.tap("Delete account")
        ui.tap("Confirm with Google")   // a Google account's username says "gplus"; the app asks Google again for a token
        ui.tap("Yes")
        ui.until("signed out") { ui.storedUser() == null }
        assertNull(Stand.account("gdelete@gmail.example", "id"))
    }
}
