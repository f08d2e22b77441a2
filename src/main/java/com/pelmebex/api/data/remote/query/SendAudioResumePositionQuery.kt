/*
 * Holds an audio resume position as request parameters, filled once at construction.
 */
package com.pelmebex.api.data.remote.query

data class SendAudioResumePositionQuery(val position: String, val audioID: String, val channelUserID: String) :
    HashMap<String, Any>() {

    /**
     * Constructor properties are assigned before init runs, so build sees their values.
     */
    init {
        build()
    }

    private fun build() {
        put("position", position)
        put("audio_id", audioID)
        put("channel_userid", channelUserID)
    }
}
