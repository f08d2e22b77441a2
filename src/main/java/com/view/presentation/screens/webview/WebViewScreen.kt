/*
 * Renders a screen with a top bar above either a loading spinner or an embedded Android WebView,
 * all driven by an optional WebViewPageState. On entering composition it calls
 * context.setLocale("ar"). A lifecycle observer repeats that call on pause and stop, and the
 * disposal block calls it once more and removes the observer. The AndroidView factory builds the
 * WebView once and takes its client from the state, while the update block loads the state's URL
 * each time it runs. Back navigation pops the controller's back stack when a controller is given.
 */
package com.view.presentation.screens.webview

import android.graphics.Color
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavHostController

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.UtilMethods
import com.view.common.setLocale
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter has a default, so the preview can call this with none. A null state counts as
 * not loading, so the WebView is shown.
 */
@Composable
fun WebViewScreen(
    navController: NavHostController? = null,
    state: WebViewPageState? = null,
    hasTermsAndCondition: Boolean = false
) {
    val customDimensions = LocalCustomDimensions.current
    val customColors = LocalCustomColors.current
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // Handle language reset on lifecycle events
    LaunchedEffect(Unit) {
        context.setLocale("ar")
    }
    // Keyed on lifecycleOwner, so a new owner disposes the old observer before a new one is
    // registered on the new lifecycle. Without onDispose, the observer would stay attached after
    // the screen leaves composition.
    DisposableEffect(lifecycleOwner) {
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            UtilMethods.logMethod("traada1231_event", event)
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    context.setLocale("ar")
                }
                Lifecycle.Event.ON_STOP -> {
                    context.setLocale("ar")
                }
                else -> {
                    // Do nothing for other events
                }
            }
        }

        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)

        onDispose {
            // Reset locale and remove lifecycle observer when composable is removed from composition
            context.setLocale("ar")
            lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(customColors.appBg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Top bar with back button and optional search button
        TopBarWithBackAndSearchButton(
            controller = navController,
            onBackClick = {
                navController?.popBackStack()
            },
            showSearchButton = !hasTermsAndCondition
        )

        // WebView content or loading indicator based on the state
        if (state?.isLoading == true) {
            CircularProgressBar(modifier = Modifier.fillMaxSize())
        } else {
            // The factory runs only when the view is first created, so a later change to
            // state.webViewClient never reaches an existing WebView. The update block runs after
            // creation and again on recomposition, and it calls loadUrl every time it runs.
            AndroidView(
                modifier = Modifier
                    .fillMaxSize()
                    .background(customColors.appBg),
                factory = { context ->
                    WebView(context).apply {
                        settings.javaScriptEnabled = true
                        webViewClient = state?.webViewClient ?: WebViewClient()
                        settings.loadWithOverviewMode = true
                        settings.useWideViewPort = true
                        settings.loadWithOverviewMode = true
                        settings.allowContentAccess = true
                        // Transparent, so the appBg background set on the AndroidView modifier
                        // shows through behind the page.
                        setBackgroundColor(Color.TRANSPARENT)
                    }
                },
                update = { webView ->
                    UtilMethods.logMethod("webView123_webViewUrl",state?.webViewUrl)
                    webView.loadUrl(state?.webViewUrl ?: "")
                }
            )
        }
    }
}

@CombinePreviews
@Composable
private fun WebViewScreenPreview() {
    // With no arguments, navController is null, so the back button does nothing. The null state
    // also shows the WebView rather than the spinner.
    WebViewScreen()
}
