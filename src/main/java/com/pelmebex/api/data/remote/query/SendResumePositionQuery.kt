/*
 * Holds a video resume position as request parameters, filled once at construction from the three
 * constructor values.
 */
package com.pelmebex.api.data.remote.query

data class SendResumePositionQuery(val position: String, val videoID: String, val channelUserID: String) :
    HashMap<String, Any>() {

    init {
        build()
    }

    private fun build() {
        put("position", position)
        put("video_id", videoID)
        put("channel_userid", channelUserID)
    }
}
