/*
 * Compose disposable that detaches a lifecycle observer from its owner when the effect leaves
 * composition, and logs the dispose first.
 */
package com.pelmebex.player.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.pelmebex.player.utils.UtilMethodsExo

class CustomExoPlayerLifecycleDisposable(
    private var lifecycleOwner: LifecycleOwner,
    private var observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        UtilMethodsExo.logMethodExo("player1234_lifecycle_event", "onDispose_lifecycle")
        // Without this removal the owner keeps calling the observer after the effect is gone.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
