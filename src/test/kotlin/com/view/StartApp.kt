package com.view

import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import com.view.testing.AppRun
import com.view.testing.TestHost
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stub.keystore.SoftwareAndroidKeyStore

/**
 * The app's start on its host, Robolectric (not a test; `mvn -B test -Dtest=StartApp`, see README):
 * MyApplication, then MainActivity from the launcher; the splash runs; the screen it reaches is saved
 * as target/screenshots/start.png and its texts are printed. With -Dapi.root=URL it uses a running API
 * stand-in, otherwise it starts one in-process.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        @BeforeClass @JvmStatic fun host() {
            if (System.getProperty("api.root").isNullOrEmpty()) TestHost.startApi() else SoftwareAndroidKeyStore.install()
        }
    }

    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        val app = AppRun(compose).launch()
        var last = emptyList<String>()
        var same = 0
        app.runUntil(60_000) {
            val now = app.texts()
            same = if (now == last && now.isNotEmpty()) same + 1 else 0
            last = now
            same >= 20
        }
        val shot = app.screenshot("start")
        println("Screen reached (${shot.path}):")
        last.forEach { println("  $it") }
        TestHost.endStart()
    }
}
