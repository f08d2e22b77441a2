package com.view.jobs.media

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import com.pelmebex.api.MangoApplication
import com.view.presentation.screens.mainActivity.MainActivity
import com.view.testing.AppRun
import com.pelmebex.api.common.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import stub.api.ApiStub
import java.time.Duration
import java.util.Collections
import java.util.function.Function

/** A link the system hands to MainActivity (ACTION_VIEW), e.g. "video/e1" or "radio-live/rd1". */
fun link(path: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://viewtv.example/$path"))
    .setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java)

/** The view model of [type] the running app holds: the activity's own or one a navigation back-stack entry keeps. */
fun <T : ViewModel> AppRun.viewModel(type: Class<T>): T? {
    fun search(store: ViewModelStore): T? {
        for (key in store.keys()) {
            val vm = store[key] ?: continue
            if (type.isInstance(vm)) return type.cast(vm)
            if (vm.javaClass.name == "androidx.navigation.NavControllerViewModel")
                (vm.field("viewModelStores") as Map<*, *>).values.forEach { s -> search(s as ViewModelStore)?.let { return it } }
        }
        return null
    }
    var found: T? = null
    scenario.onActivity { found = search(it.viewModelStore) }
    return found
}

inline fun <reified T : ViewModel> AppRun.vm(): T = checkNotNull(viewModel(T::class.java)) { "no ${T::class.simpleName}" }

/** Runs the app until [done]; on a time-out fails with the screen's texts (and saves it as fail-NAME.png). */
fun AppRun.await(what: String, timeoutMs: Long = 30_000, done: () -> Boolean) {
    if (runUntil(timeoutMs, done)) return
    screenshot("fail-" + what.replace(' ', '-'))
    throw AssertionError("$what; on screen: ${texts()}")
}

/** The media3 view the embedded player draws into, if one is on screen. */
fun AppRun.playerView(): PlayerView? {
    fun find(v: View): PlayerView? = v as? PlayerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    var found: PlayerView? = null
    scenario.onActivity { found = find(it.window.decorView) }
    return found
}

/** The player, while the given file is its media item. */
fun AppRun.playerOn(file: String) = playerView()?.player?.takeIf { it.currentMediaItem?.localConfiguration?.uri.toString().endsWith(file) }

/** Whether a node with this content description is on screen. */
fun ComposeTestRule.described(text: String) = onAllNodesWithContentDescription(text).fetchSemanticsNodes().isNotEmpty()

/** Taps the player, once it is the only one (a link start may still show home's trailer). */
fun AppRun.tapPlayer(compose: ComposeTestRule) {
    await("one player") { compose.onAllNodesWithTag("VideoPlayerParent").fetchSemanticsNodes().size == 1 }
    compose.onNodeWithTag("VideoPlayerParent").performClick()
}

/** The text the app hands to the system's share chooser, once it has. */
fun AppRun.sharedText(what: String): String? {
    var shared: Intent? = null
    await(what) {
        shared = generateSequence { shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity }
            .firstOrNull { it.action == Intent.ACTION_CHOOSER }
        shared != null
    }
    return shared!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getStringExtra(Intent.EXTRA_TEXT)
}

/** Lets the main looper (view models, player callbacks) and the background threads run until [done]. */
fun idleUntil(timeoutMs: Long = 20_000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}

fun Any.field(name: String): Any? {
    var c: Class<*>? = javaClass
    while (c != null) {
        c.declaredFields.firstOrNull { it.name == name }?.let { it.isAccessible = true; return it.get(this) }
        c = c.superclass
    }
    error("no field $name on $javaClass")
}

/** The stand-in's record of one seeded account (its in-memory state; the stand-in has no read API for it). */
fun ApiStub.account(email: String = "viewer@example.com"): Any =
    (field("state")!!.field("users") as Map<*, *>).values.first { it!!.field("email") == email }!!

fun ApiStub.primaryProfile(email: String = "viewer@example.com"): Any = (account(email).field("profiles") as List<*>).first()!!

/** The requests one route of the stand-in receives from now on (the named parameters of each). */
fun ApiStub.tap(route: String, vararg params: String): MutableList<Map<String, String>> {
    @Suppress("UNCHECKED_CAST") val routes = field("routes") as MutableMap<String, Function<Any, Any>>
    val seen = Collections.synchronizedList(mutableListOf<Map<String, String>>())
    val original = routes.getValue(route)
    routes[route] = Function { r ->
        val p = r.javaClass.getDeclaredMethod("p", String::class.java).apply { isAccessible = true }
        seen.add(params.associateWith { p.invoke(r, it) as String })
        original.apply(r)
    }
    return seen
}

/** The last answer of a use case's flow (collected to its end, as the app's own collectors do). */
fun <T> Flow<Resource<T>>.result(): Resource<T> = runBlocking { toList().last() }

/** The signed-in account's first profile (its id and token), as the app stored it. */
fun storedProfile() = runBlocking { MangoApplication.appModule.provideGetSubProfileDataUseCase()().first()!! }
