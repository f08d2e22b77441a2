/*
 * Holds a composable lambda that shows SettingScreen with no arguments.
 */
package com.view.presentation.screens.appSettings

import androidx.compose.runtime.Composable

val `lambda-1`: @Composable () -> Unit = { SettingScreen() }
