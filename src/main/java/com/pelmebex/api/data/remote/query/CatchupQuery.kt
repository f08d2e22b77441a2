/*
 * Builds the string parameter map for a catchup request on one channel and date, with page 1 and
 * 40 results by default. The date is stored exactly as given.
 */
package com.pelmebex.api.data.remote.query

class CatchupQuery : HashMap<String, String>() {
    companion object{
        fun build(
            channelID: String,
            date : String,
            page : String = "1",
            limit : String = "40"
        ): CatchupQuery {
            val query = CatchupQuery()
            query["channel_id"]= channelID
            query["date"]= date
            query["p"] = page
            query["limit"] = limit
            return query
        }
    }
}
