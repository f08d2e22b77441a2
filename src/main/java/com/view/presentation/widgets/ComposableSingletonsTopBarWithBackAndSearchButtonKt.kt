package com.view.presentation.widgets

import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:class-naming")
internal object ComposableSingletonsTopBarWithBackAndSearchButtonKt {
    // Top bar given only a title; every other argument keeps its default.
    internal val `lambda$1048005455`: @Composable () -> Unit = {
        TopBarWithBackAndSearchButton(
            title = "Login"
        )
    }
}
