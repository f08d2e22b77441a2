/*
 * Acts as a DisposableEffect cleanup result that detaches the given observer from the owner's
 * lifecycle when the effect leaves composition.
 */
package com.view.presentation.screens.radioDetail

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class RadioDetailLifecycleDisposable(
    private val lifeCycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
): DisposableEffectResult{
    override fun dispose() {
        lifeCycleOwner.lifecycle.removeObserver(observer)
    }
}
