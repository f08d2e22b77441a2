/*
 * Holds the Compose state for a web view screen: the starting URL, a loading flag and the client
 * that handles navigation inside the page. The state is built once when the view model is created,
 * and a coroutine tied to the view model's lifetime clears the loading flag after a fixed
 * one-second wait, not on any page event.
 */
package com.view.presentation.screens.webview

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WebViewViewModel(val url: String = "") : ViewModel() {

    private val _pageState: MutableState<WebViewPageState> =
        mutableStateOf(
            WebViewPageState(
                isLoading = true,
                webViewUrl = url.replace("%2F", "/"),
                webViewClient = CustomWebViewClient()
            )
        )
    val pageState: State<WebViewPageState> = _pageState

    init {
        viewModelScope.launch {
            delay(1000)
            _pageState.value = _pageState.value.copy(isLoading = false)

        }
    }

    inner class CustomWebViewClient : WebViewClient() {
        /**
         * Returning true tells the WebView the app has handled the request, and loading it into
         * the same view keeps every tapped link inside this screen.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView?, request: WebResourceRequest?
        ): Boolean {
            UtilMethods.logMethod("webView123_webViewUrl11", request?.url.toString())
            view?.loadUrl(request?.url.toString())
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }
}
