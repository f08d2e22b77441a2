/*
 * Ends a disposable effect by detaching the lifecycle observer from its owner, so no further
 * lifecycle events reach it after disposal.
 */
package com.view.presentation.screens.myPlaylist

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class MyPlaylistScreenDisposeEffect(
    private val lifeCycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifeCycleOwner.lifecycle.removeObserver(observer)
    }
}
