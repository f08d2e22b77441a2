/*
 * Removes the given observer from the owner's lifecycle when the Compose DisposableEffect holding
 * this result is disposed, so events stop reaching it.
 */
package com.view.presentation.screens.rental

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class RentalLifecycleObserverDisposable(
    private val lifeCycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifeCycleOwner.lifecycle.removeObserver(observer)
    }
}
