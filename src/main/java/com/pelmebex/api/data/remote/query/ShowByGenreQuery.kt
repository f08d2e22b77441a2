/*
 * Collects request parameters into a string-to-string map through a companion build function, with
 * one key per argument.
 */
package com.pelmebex.api.data.remote.query

class ShowByGenreQuery : HashMap<String, String>() {
    companion object {
        fun build(
            kidsMode: String = "",
            isRadio: String = "0",
            p: String = "1",
            limit: String = "100",
            token: String = "",
            groupID: String = "",
            channelID: String = "",
            catID: String = ""
        ): ShowByGenreQuery {
            // Every key is written even when its argument is empty, so a call with all defaults
            // still yields eight entries, such as p "1" and limit "100".
            val query = ShowByGenreQuery()
            query["kids_mode"] = kidsMode
            query["is_radio"] = isRadio
            query["X-API-KEY"] = token
            query["p"] = p
            query["limit"] = limit
            query["group_id"] = groupID
            query["channel_id"] = channelID
            query["cat_id"] = catID
            return query
        }
    }
}
