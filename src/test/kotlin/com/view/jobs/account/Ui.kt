package com.view.jobs.account

import com.view.testing.navControllers
import com.view.testing.navControllerWith
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavGraph
import com.pelmebex.api.MangoApplication
import com.view.testing.AppRun
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** The app as its user meets it in these tests: started, signed in, and worked by taps and typing. */
class Ui(private val compose: ComposeTestRule) {
    val app = AppRun(compose)

    /** Starts the app from the launcher (WorkManager as the system starts it) and waits for Home. */
    fun start(): Ui {
        phoneNetwork()
        Stand.startWorkManager()
        app.launch()
        until("the splash hands over to the main screen's Home", 60_000) {
            runCatching { rootRoute() == "MainScreen" && route() == "HomeScreen" }.getOrDefault(false)
        }
        var last = emptyList<String>()
        var same = 0
        app.runUntil(20_000) { val now = app.texts(); same = if (now == last) same + 1 else 0; last = now; same >= 10 }
        return this
    }

    /** The phone's mobile data, validated (Robolectric's default network reports no capabilities), or Wi-Fi. */
    fun phoneNetwork(wifi: Boolean = false) {
        val connectivity = Stand.app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(if (wifi) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    fun see(text: String, timeout: Long = 20_000) =
        assertTrue("'$text' is not on screen: ${app.texts()}", app.runUntil(timeout) { app.shows(text) })

    fun gone(text: String, timeout: Long = 20_000) =
        assertTrue("'$text' is still on screen: ${app.texts()}", app.runUntil(timeout) { !app.shows(text) })

    fun until(what: String, timeout: Long = 30_000, done: () -> Boolean) = assertTrue(what, app.runUntil(timeout, done))

    /** Taps the [index]th node that matches (in an open dialog first, when one shows it), scrolled into view. */
    fun tap(matcher: SemanticsMatcher, index: Int = 0) {
        until("nothing to tap: $matcher; screen: ${app.texts()}", 20_000) { count(matcher) > index }
        val inDialog = compose.onAllNodes(matcher and hasAnyAncestor(isDialog()), useUnmergedTree = true).fetchSemanticsNodes()
        val node = (if (inDialog.isNotEmpty()) compose.onAllNodes(matcher and hasAnyAncestor(isDialog()), useUnmergedTree = true)
        else compose.onAllNodes(matcher, useUnmergedTree = true)).let { if (index < 0) it.onLast() else it[index] }
        // a semantics scroll with the clock held can spin forever, so only what is off the screen is scrolled to
        val screen = Stand.app.resources.displayMetrics
        val at = node.fetchSemanticsNode().boundsInWindow
        if (at.top < 0 || at.bottom > screen.heightPixels || at.left < 0 || at.right > screen.widthPixels) runCatching { node.performScrollTo() }
        node.performClick()
        repeat(6) { app.step() }   // lets a sheet or dialog finish opening
    }

    /** Taps the text-less clickable (a radio circle, an icon) on the line of [text]. */
    fun tapBeside(text: String) {
        until("no '$text'", 20_000) { count(hasText(text)) > 0 }
        val line = compose.onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().first().boundsInRoot
        val clickables = compose.onAllNodes(hasClickAction() and !hasText("", substring = true), useUnmergedTree = true)
        val i = clickables.fetchSemanticsNodes().withIndex()   // the smallest: not a full-screen layer that closes a sheet
            .filter { it.value.boundsInRoot.top <= line.center.y && it.value.boundsInRoot.bottom >= line.center.y }
            .minByOrNull { it.value.size.width * it.value.size.height }?.index ?: -1
        check(i >= 0) { "nothing to tap beside '$text'" }
        clickables[i].performClick()
        repeat(6) { app.step() }
    }

    /** Waits until the screen stops changing. */
    fun settle() {
        var last = emptyList<String>()
        var same = 0
        app.runUntil(10_000) { val now = app.texts(); same = if (now == last) same + 1 else 0; last = now; same >= 5 }
    }

    fun tap(text: String) = tap(hasText(text))

    /** Taps the highest of the nodes with [text] (the one on the page, not in a closed sheet below it). */
    fun tapTop(text: String) {
        val nodes = compose.onAllNodes(hasText(text), useUnmergedTree = true)
        val top = nodes.fetchSemanticsNodes().withIndex().minBy { it.value.boundsInRoot.top }.index
        nodes[top].performClick()
        repeat(10) { app.step() }   // lets a sheet finish opening
    }
    fun tapIcon(description: String, index: Int = 0) = tap(hasContentDescription(description), index)

    /** Replaces the text of the [index]th text field that matches. */
    fun type(text: String, index: Int = 0, matcher: SemanticsMatcher = hasSetTextAction()) {
        until("no text field $index: $matcher", 20_000) { compose.onAllNodes(matcher and hasSetTextAction()).fetchSemanticsNodes().size > index }
        val field = compose.onAllNodes(matcher and hasSetTextAction())[index]
        field.performTextClearance()
        if (text.isNotEmpty()) field.performTextInput(text)
        app.step()
    }

    fun typeIn(fieldText: String, text: String) = type(text, 0, hasText(fieldText))

    fun count(matcher: SemanticsMatcher) = compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().size

    /** The route on screen in the main graph (the tabs and the profile pages). */
    fun route(): String? {
        var r: String? = null
        app.scenario.onActivity { r = app.navControllerWith("MyProfileScreen").currentDestination?.route }
        return r
    }

    /** The route on screen in the root graph (main screen, sign-in pages, device management). */
    fun rootRoute(): String? {
        var r: String? = null
        app.scenario.onActivity { r = app.navControllerWith("NavigationStartFromMain").currentDestination?.route }
        return r
    }

    /** Whether the main graph's back stack holds [route] (a page that opened, even if it moved on). */
    fun opened(route: String): Boolean {
        var found = false
        app.scenario.onActivity { found = app.navControllerWith("MyProfileScreen").currentBackStack.value.any { it.destination.route == route } }
        return found
    }

    /** Goes back to the profile page, as the back button does from the page a menu item opened. */
    fun backToProfile() {
        app.scenario.onActivity { app.navControllerWith("MyProfileScreen").popBackStack("MyProfileScreen", false) }
        see("Sign me out")
        settleNav()
        settle()
    }

    /** Waits until the page that left is gone: on a back it stays on top, and takes the taps, until its fade ends. */
    fun settleNav() = until("the page left: ${app.texts()}") {
        var left = false
        app.scenario.onActivity { left = app.navControllers().all { c -> c.visibleEntries.value.count { it.destination !is NavGraph } <= 1 } }
        left
    }

    /** Closes the dialog on screen, if one is, as its close icon does. */
    fun closeDialog() {
        if (count(isDialog()) > 0) tap(hasContentDescription("Cancel") and hasAnyAncestor(isDialog()))
        settle()
    }

    fun back() { app.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }; app.step() }

    /** The profile page, from the profile button of Home's top bar (once a page left for Home has gone). */
    fun openProfile() {
        settleNav()
        tapIcon("Profile")
        see("App settings")
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun storedUser() = runBlocking { MangoApplication.appModule.provideGetUserDataUseCase()().first() }
    fun storedProfile() = runBlocking { MangoApplication.appModule.provideGetSubProfileDataUseCase()().first() }
}
