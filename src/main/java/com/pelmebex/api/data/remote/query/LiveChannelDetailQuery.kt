/*
 * Builds a string map of request parameters for one channel, setting the playback, DCM info and
 * live flags to "yes" by default and putting the token under X-API-KEY.
 */
package com.pelmebex.api.data.remote.query

class LiveChannelDetailQuery : HashMap<String, String>() {
    companion object {
        fun build(
            channelId: String,
            needPlayback: String = "yes",
            dcmInfo: String = "yes",
            needLive: String = "yes",
            userToken: String = "",
            isRadio: String = "0"
        ): LiveChannelDetailQuery {
            val detail = LiveChannelDetailQuery()
            detail["need_playback"] = needPlayback
            detail["dcm_info"] = dcmInfo
            detail["need_live"] = needLive
            detail["channel_id"] = channelId
            detail["X-API-KEY"] = userToken

            // Only the exact value "1" adds the two next-item entries.
            if (isRadio == "1") {
                detail["need_next"] = "yes"
                detail["next_limit"] = "2"
            }

            return detail
        }
    }
}
