package com.view.testing

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import com.view.presentation.screens.mainActivity.MainActivity
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Runs the app as a device would: MainActivity from the launcher (or an intent), its clock and the stand-in's answers. */
class AppRun(private val compose: ComposeTestRule) {
    lateinit var scenario: ActivityScenario<MainActivity>

    fun launch(intent: Intent? = null): AppRun {
        TestHost.phoneProfile()
        TestHost.bindServices()
        scenario = if (intent == null) ActivityScenario.launch(MainActivity::class.java) else ActivityScenario.launch(intent)
        compose.mainClock.autoAdvance = false
        return this
    }

    /** Advances the app's time in steps until [done] holds, for at most [timeoutMs] of real time. */
    fun runUntil(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            step()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    fun step(ms: Long = 100) {
        compose.mainClock.advanceTimeBy(ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        compose.waitForIdle()
    }

    /** The texts on screen, every window included. */
    fun texts(): List<String> =
        compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes(false).flatMap { node ->
            node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
        }.filter { it.isNotBlank() }

    fun shows(text: String) = texts().any { it.contains(text) }

    /** Saves the activity's window as a PNG under target/screenshots. */
    fun screenshot(name: String): File {
        val file = File("target/screenshots/$name.png").apply { parentFile.mkdirs() }
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return file
    }
}
