/*
 * Splash screen events; the sole case marks the API call as finished.
 */
package com.view.presentation.screens.splash

sealed class SplashScreenEvent{
    data object OnApiCalledFinished: SplashScreenEvent()
}
