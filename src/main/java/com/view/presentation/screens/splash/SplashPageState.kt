/*
 * Splash screen UI state; all flags start false and securityError starts null.
 */
package com.view.presentation.screens.splash

data class SplashPageState(
    val isLoading: Boolean = false,
    val apiCallFinished: Boolean = false,
    val shouldGoProfileSelectionPage: Boolean = false,
    val securityError: Any? = null,
)
