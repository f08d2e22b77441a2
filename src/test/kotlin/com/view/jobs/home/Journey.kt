package com.view.jobs.home

import com.view.testing.JobTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onChildAt
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import com.pelmebex.api.MangoApplication
import com.view.presentation.screens.home.HomeViewModel
import com.view.testing.AppRun
import com.view.testing.TestHost
import com.view.testing.signIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * What the home journeys share: the app run against the stand-in, an account of their own (the stand-in's
 * state lasts the whole run), taps by text or description, and the view models of routes that draw no screen.
 */
abstract class Journey : JobTest() {
    lateinit var app: AppRun

    /** Registers [email] at the stand-in (code, then form, from another device) and signs in with it, as a returning user. */
    fun signInNew(email: String) {
        post("auth/endpoint/auth/send_otp_email", "email" to email)
        val answer = post("auth/endpoint/auth/register", "email" to email, "otp" to otp(email), "password" to "Viewer123",
            "firstname" to "Home", "device_id" to "tablet-of-$email", "device_name" to "Tablet", "os" to "android")
        assertTrue(answer, "REGISTERED" in answer)
        signIn(email, "Viewer123")
    }

    /** The signed-in profile's id, as the app stored it. */
    fun profileId(): String = runBlocking { MangoApplication.appModule.provideGetSubProfileDataUseCase()().first()!!.id }

    /** What the player reports after a viewing: [videoId] watched up to [position] seconds by [profile]. */
    fun watched(profile: String, videoId: String, position: Int) =
        post("api/nand/setResumePosition", "video_id" to videoId, "channel_userid" to profile, "position" to "$position")

    /**
     * Launches the app (WorkManager started as the manifest's start-up provider does) and waits for [first]; the home
     * announcement, a modal dialog over home, is closed by its cross as a user would, unless [announcement] keeps it.
     */
    fun launch(vararg first: String, announcement: Boolean = false): AppRun {
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.view.androidx-startup")
        app = AppRun(compose).launch()
        see(*first, timeoutMs = 60_000)
        if (!announcement && app.runUntil(5_000) { app.shows("Do not show again") }) {
            tap("Cancel")
            gone("Do not show again")
        }
        return app
    }

    /** Waits until every text shows (texts or descriptions), failing with what the screen shows instead. */
    fun see(vararg texts: String, timeoutMs: Long = 30_000) {
        val ok = app.runUntil(timeoutMs) { texts.all { app.shows(it) || described(it) } }
        assertTrue("expected ${texts.toList()} on ${app.texts()}", ok)
    }

    fun gone(text: String) = assertTrue("still showing $text: ${app.texts()}", app.runUntil { !app.shows(text) })

    fun descriptions() = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ContentDescription), useUnmergedTree = true)
        .fetchSemanticsNodes(false).flatMap { it.config[SemanticsProperties.ContentDescription] }.filter { it.isNotEmpty() }

    fun described(desc: String) = compose.onAllNodes(hasContentDescription(desc), useUnmergedTree = true).fetchSemanticsNodes(false).isNotEmpty()

    /** Taps the last node showing [text] (dialogs come after the screen under them). */
    fun tap(text: String) = tapOn(hasText(text) or hasContentDescription(text))

    fun tapOn(matcher: SemanticsMatcher) {
        val nodes = compose.onAllNodes(matcher, useUnmergedTree = true)
        assertTrue("nothing to tap: ${matcher.description} on ${app.texts()} / ${descriptions()}", app.runUntil { nodes.fetchSemanticsNodes(false).isNotEmpty() })
        nodes[nodes.fetchSemanticsNodes(false).size - 1].performClick()
        app.step()
    }

    /** A tappable node without a description (the close of a resume card). */
    val undescribedButton = hasClickAction() and SemanticsMatcher("no description") {
        it.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() } == listOf("")
    }

    /** Scrolls the home page's list to its row titled [title] (the test clock moves only when told, so by index). */
    fun scrollTo(title: String) {
        fun rows() = viewModels(HomeViewModel::class.java).map { vm -> vm.pageState.value.mList.map { it.titleAr } }.firstOrNull { title in it }
        assertTrue("no row $title", app.runUntil { rows() != null })
        assertTrue("cannot scroll to $title", app.runUntil {
            runCatching { compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToIndex(rows()!!.indexOf(title)) }.isSuccess
        })
        app.step()
    }

    /** Taps card [index] of the home row titled [title] (the row list just below that title). */
    fun tapCard(title: String, index: Int = 0) {
        scrollTo(title)
        see(title)
        val top = compose.onAllNodes(hasText(title), useUnmergedTree = true).fetchSemanticsNodes(false).first().boundsInRoot.bottom
        val rows = compose.onAllNodes(hasTestTag("HomePageCarouselView_LazyRow"))
        val row = rows.fetchSemanticsNodes(false).withIndex().filter { it.value.boundsInRoot.top >= top }.minBy { it.value.boundsInRoot.top }.index
        rows[row].onChildAt(index).performClick()
        app.step()
    }

    /** Turns the home banner to page [page]. */
    fun bannerTo(page: Int) {
        val lists = compose.onAllNodes(hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))
        lists[lists.fetchSemanticsNodes(false).withIndex().minBy { it.value.boundsInRoot.top }.index].performScrollToIndex(page)
        app.step()
    }

    fun back() { app.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }; app.step() }

    /** The view models of class [type] held by the back-stack entries of the activity's navigation graphs. */
    fun <T : ViewModel> viewModels(type: Class<T>): List<T> {
        var store: ViewModelStore? = null
        app.scenario.onActivity { store = it.viewModelStore }
        return mutableListOf<T>().also { find(store!!, type, it) }
    }

    fun <T : ViewModel> viewModel(type: Class<T>): T? = viewModels(type).firstOrNull()

    private fun <T : ViewModel> find(store: ViewModelStore, type: Class<T>, out: MutableList<T>) {
        for (key in store.keys()) {
            val vm = store[key] ?: continue
            if (type.isInstance(vm)) out += type.cast(vm)!!
            if (vm.javaClass.name == "androidx.navigation.NavControllerViewModel") {
                @Suppress("UNCHECKED_CAST")
                val stores = vm.javaClass.getDeclaredField("viewModelStores").apply { isAccessible = true }.get(vm) as Map<String, ViewModelStore>
                stores.values.forEach { find(it, type, out) }
            }
        }
    }

    fun post(path: String, vararg form: Pair<String, String>): String {
        val con = URL(TestHost.startApi().baseUrl() + path).openConnection() as HttpURLConnection
        con.requestMethod = "POST"
        con.doOutput = true
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        con.outputStream.use { it.write(form.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray()) }
        return con.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** The code the stand-in sent to [email] (what its log prints). */
    private fun otp(email: String): String {
        fun field(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)
        val state = field(TestHost.startApi(), "state")!!
        synchronized(state) { return field((field(state, "otps") as Map<*, *>)["e:" + email.lowercase()]!!, "code") as String }
    }
}
