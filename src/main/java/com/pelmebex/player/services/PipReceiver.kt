package com.pelmebex.player.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pelmebex.player.player.PlayerUtils
import com.pelmebex.player.utils.Constants
import com.pelmebex.player.utils.UtilMethodsExo

class PipReceiver : BroadcastReceiver() {

    /**
     * A receiver used for pip actions like play/pause
     * */
    override fun onReceive(context: Context?, intent: Intent?) {
        UtilMethodsExo.logMethodExo("Player_pipReceiver", "onReceive")
        if (PlayerUtils.playerInstance == null)
            return
        val action = intent?.action
        // Only the play/pause request is handled; it toggles between pause and play.
        if (action == Constants.PIP_PLAY_PAUSE_REQUEST) {
            // Read into a local so the null check and the calls use one instance.
            val player = PlayerUtils.playerInstance ?: return
            player.run {
                if (isPlaying) {
                    pause()
                } else {
                    play()
                }
            }
        }
    }
}
