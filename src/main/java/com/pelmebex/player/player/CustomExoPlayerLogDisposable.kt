/*
 * Compose disposable that only writes a log entry when its effect is disposed.
 */
package com.pelmebex.player.player

import androidx.compose.runtime.DisposableEffectResult

import com.pelmebex.player.utils.UtilMethodsExo

class CustomExoPlayerLogDisposable : DisposableEffectResult {
    override fun dispose() = run { UtilMethodsExo.logMethodExo("player1234_Unit", "onDispose_Unit") }
}
