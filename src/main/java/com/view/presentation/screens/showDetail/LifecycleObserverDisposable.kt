/*
 * Removes the given observer from the owner's lifecycle when the DisposableEffect returning this
 * result is disposed or its keys change.
 */
package com.view.presentation.screens.showDetail

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(private val lifeCycleOwner: LifecycleOwner, private val observer: LifecycleEventObserver): DisposableEffectResult{
    override fun dispose() {
        lifeCycleOwner.lifecycle.removeObserver(observer)
    }
}
