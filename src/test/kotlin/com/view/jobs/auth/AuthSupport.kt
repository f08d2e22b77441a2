package com.view.jobs.auth

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.pelmebex.api.MangoApplication
import com.view.presentation.screens.mainActivity.MainActivity
import com.view.testing.AppRun
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import stub.api.ApiStub
import java.io.PrintStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * What the auth tests ask of the stand-ins: the codes the API stand-in "sends" (it prints them instead of an SMS or
 * e-mail), its data file's switches, other devices signing in to an account, and the Google sign-in stand-in.
 */
object StandIn {
    private val log = CopyOnWriteArrayList<String>()
    lateinit var api: ApiStub

    /** Keeps what the API stand-in prints (call once, before it sends any code). */
    fun attach(stub: ApiStub) {
        api = stub
        if (System.out is Tee) return
        System.setOut(Tee(System.out))
    }

    private class Tee(out: PrintStream) : PrintStream(out, true) {
        override fun println(x: String?) { if (x != null && x.startsWith("[api-stub]")) log.add(x); super.println(x) }
    }

    /** The last code sent to [identifier] (a mobile number with its country code, or an e-mail). */
    fun code(identifier: String): String =
        log.last { it.contains("OTP for $identifier: ") }.substringAfter("OTP for $identifier: ").take(4)

    fun codesSentTo(identifier: String) = log.count { it.contains("OTP for $identifier: ") }

    private fun content(): Any = ApiStub::class.java.getDeclaredField("content").apply { isAccessible = true }.get(api)

    private fun field(owner: Any, name: String) = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }

    /** The data file's app_version entry (what `apps_version` answers); restore it with the returned copy. */
    fun appVersion(): JsonObject = field(content(), "app_version").get(content()) as JsonObject

    private fun state(): Any = field(api, "state").get(api)

    private fun users(): Collection<Any> = (field(state(), "users").get(state()) as Map<*, *>).values.map { it!! }

    /** The names of an account's profiles, as the stand-in keeps them. */
    fun profilesOf(email: String): List<String> {
        val user = users().first { field(it, "email").get(it) == email }
        return (field(user, "profiles").get(user) as List<*>).map { field(it!!, "firstname").get(it) as String }
    }

    /** True while a TV's pin waits to be authorised. */
    fun tvPinPending(pin: String) = (field(state(), "tvPins").get(state()) as Set<*>).contains(pin)

    /** A form POST to the stand-in as another client would send it (m_sig is only logged there). */
    fun post(path: String, vararg params: Pair<String, String>): String {
        val body = params.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        val conn = URL(api.baseUrl() + path).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        conn.outputStream.use { it.write(body.toByteArray()) }
        return conn.inputStream.bufferedReader().readText()
    }

    /** An e-mail account of its own for a test (registered through the stand-in's OTP, as the app does). */
    fun newEmailAccount(email: String, password: String, firstname: String) {
        post("auth/endpoint/auth/send_otp_email", "email" to email)
        val answer = post("auth/endpoint/auth/register", "email" to email, "otp" to code(email), "password" to password,
            "firstname" to firstname, "device_id" to "tablet-of-$firstname", "device_name" to "Tablet")
        assertTrue(answer, answer.contains("\"success\":\"yes\""))
    }

    /** The account signs in on another device (a phone or TV that is not this one). */
    fun signInElsewhere(email: String, password: String, deviceId: String) =
        post("auth/endpoint/auth/login", "email" to email, "password" to password, "device_id" to deviceId, "device_name" to deviceId)

    /** That other device signs out again (its session ends; it stays registered to the account). */
    fun signOutElsewhere(loginAnswer: String) {
        val token = com.google.gson.JsonParser.parseString(loginAnswer).asJsonObject.getAsJsonObject("data").get("token").asString
        post("auth/endpoint/auth/logout", "X-API-KEY" to token)
    }

}

/**
 * What the system does for the app's manifest before it starts: the androidx start-up provider runs (it starts
 * WorkManager); its process-wide instances are dropped first, as each test has a new Application.
 */
fun startProviders() {
    WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    WorkManagerImpl.setDelegate(null)
    AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.view.androidx-startup")
}

/** A `VIEW` link to the app, as the system delivers it. */
fun linkIntent(path: String): Intent =
    Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/$path")).setComponent(
        ComponentName(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
    )

/** The stored user and sub-profile, as the app keeps them. */
fun storedUser() = runBlocking { MangoApplication.appModule.provideGetUserDataUseCase()().first() }
fun storedProfile() = runBlocking { MangoApplication.appModule.provideGetSubProfileDataUseCase()().first() }

/** What a user does on screen, through compose. */
class Screen(private val compose: ComposeTestRule, val app: AppRun) {
    fun waitFor(text: String, timeoutMs: Long = 60_000) {
        check(app.runUntil(timeoutMs) { app.shows(text) }) { "'$text' never showed" }
        settle()
    }

    /** The device management screen reports through an Android toast, not on the compose screen. */
    fun waitForToast(text: String) =
        check(app.runUntil(30_000) { ShadowToast.getTextOfLatestToast()?.contains(text) == true }) { "no toast '$text'" }

    fun waitForDescription(description: String, timeoutMs: Long = 60_000) {
        check(app.runUntil(timeoutMs) {
            compose.onAllNodes(hasContentDescription(description), useUnmergedTree = true).fetchSemanticsNodes(false).isNotEmpty()
        }) { "'$description' never showed" }
        settle()
    }

    /** Fails with what the screen shows (and keeps a picture of it as target/screenshots/auth-failed-*.png). */
    private fun check(ok: Boolean, what: () -> String) {
        if (!ok) {
            val shot = app.screenshot("auth-failed-" + what().filter { it.isLetterOrDigit() }.take(30))
            throw AssertionError("${what()}; on screen: ${app.texts()} (${shot.path})")
        }
    }

    /** Lets a screen change finish (the navigation cross-fade), so the screen left behind is gone. */
    fun settle() = repeat(10) { app.step() }

    /** The n-th text field on screen (in composition order). */
    fun field(n: Int): SemanticsNodeInteraction = compose.onAllNodes(hasSetTextAction())[n]

    fun type(n: Int, text: String) {
        field(n).performTextReplacement("")
        field(n).performTextInput(text)
        app.step()
    }

    /** Taps the clickable node showing [text] (the last one when several do, e.g. a title and its button). */
    fun tap(text: String) {
        val nodes = compose.onAllNodes(hasText(text) and hasClickAction())
        val count = nodes.fetchSemanticsNodes(false).size
        assertTrue("nothing clickable shows '$text'; on screen: ${app.texts()}", count > 0)
        nodes[count - 1].performClick()
        app.step()
    }

    /** Home's announcement (shown once a start) is closed when it is up. */
    fun dismissAnnouncement() {
        if (app.runUntil(3_000) { app.shows("Do not show again") }) tapDescription("Cancel")
    }

    /** The login parent screen, reached as a guest does: the profile button of Home's top bar. */
    fun openSignIn() {
        tapProfileButton()
        waitFor("New here? Create an account")
    }

    /** The profile button of Home's top bar (sign-in for a guest, My profile for a signed-in user). */
    fun tapProfileButton() {
        waitFor("الأكثر مشاهدة")
        dismissAnnouncement()
        waitForDescription("Profile")
        tapDescription("Profile")
    }

    /** Identifier on the login parent screen, then the password on the login screen. */
    fun signInAs(identifier: String, password: String) {
        type(0, identifier)
        tap("Log in")
        waitFor("I forgot my password")
        type(1, password)
        tap("Log in")
    }

    /** The page the web view on screen loaded last. */
    fun webViewUrl(): String? {
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var url: String? = null
        app.scenario.onActivity { a -> find(a.window.decorView)?.let { url = shadowOf(it).lastLoadedUrl } }
        return url
    }

    fun tapDescription(description: String, index: Int = 0) {
        compose.onAllNodes(hasContentDescription(description) and hasClickAction())[index].performClick()
        app.step()
    }
}
