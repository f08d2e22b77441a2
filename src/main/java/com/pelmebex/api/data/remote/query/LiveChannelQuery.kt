/*
 * Builds a string map of channel-list request parameters in one call; every key is always put, so
 * empty defaults such as group_id, most_watched and the token still appear as empty strings.
 */
package com.pelmebex.api.data.remote.query

class LiveChannelQuery : HashMap<String,String>() {
    companion object {
        fun build(json:String = "1" , isRadio:String = "0" , mixed:String = "true" , mostWatched:String = "" , groupID:String = "" , userToken:String = ""):LiveChannelQuery {
            val channel = LiveChannelQuery()
            channel["json"] = json
            channel["is_radio"] = isRadio
            channel["mixed"] = mixed
            channel["group_id"] = groupID
            channel["most_watched"] = mostWatched
            channel["X-API-KEY"] = userToken
            return channel
        }
    }
}
