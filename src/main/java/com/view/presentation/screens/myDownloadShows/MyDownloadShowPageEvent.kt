/*
 * Sealed event type for the downloads screen; onEvent currently ignores it.
 */
package com.view.presentation.screens.myDownloadShows

sealed class MyDownloadShowPageEvent {
}
