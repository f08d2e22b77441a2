/*
 * Builds the string-to-string parameter map for an audio search request. The class is itself a
 * HashMap, so the result of build can be passed wherever such a map is taken. Every key is always
 * set, and options that are not given hold empty strings.
 */
package com.pelmebex.api.data.remote.query

class AudioSearchQuery : HashMap<String,String>() {

    companion object{
        /**
         * Only query is required. By default paging starts at page 1 with 12 results.
         */
        fun build( query :String ,
                   p :String = "1" ,
                   limit :String = "12" ,
                   action :String = "search_result" ,
                   scope :String = "audio" ,
                   needLabels :String = "yes" ,
                   needShowDetails :String = "" ,
                   kidsMode :String = "" ,
                   needTop10 :String = "yes" ,
                   countryCode :String = "" ,
                   needEmbed :String = "" ,
                   channelUserId :String = "" ) : AudioSearchQuery {
            val searchQuery = AudioSearchQuery()
            searchQuery["query"] = query
            searchQuery["p"] = p
            searchQuery["limit"] = limit
            searchQuery["action"] = action
            searchQuery["scope"] = scope
            searchQuery["country_code"] = countryCode
            searchQuery["need_embed"] = needEmbed
            // The same needShowDetails value is also written under need_show_details below, so
            // both keys always hold identical strings.
            searchQuery["need_show_detail"] = needShowDetails
            searchQuery["kids_mode"] = kidsMode
            searchQuery["need_labels"] = needLabels
            searchQuery["need_top_10"] = needTop10
            searchQuery["need_show_details"] = needShowDetails
            searchQuery["channel_user_id"] = channelUserId
            return searchQuery
        }
    }

}
