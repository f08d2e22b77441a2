package com.view.testing

import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** What every job test shares: Robolectric on a phone's screen, the run's API stand-in, a compose rule, the start ended after each test. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
abstract class JobTest {
    companion object {
        @BeforeClass @JvmStatic fun host() { TestHost.startApi() }
    }

    @get:Rule val compose = createEmptyComposeRule()

    @After fun end() = TestHost.endStart()
}
