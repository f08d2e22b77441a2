/*
 * Carries the loading flag, URL and client that the web view screen renders.
 */
package com.view.presentation.screens.webview

import android.webkit.WebViewClient

data class WebViewPageState(
    val isLoading: Boolean = false,
    val webViewUrl: String = "",
    val webViewClient: WebViewClient = WebViewClient()
)
