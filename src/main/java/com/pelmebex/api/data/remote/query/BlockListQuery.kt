/*
 * Builds the parameter map for a block list request, paged both by page and by block_page within
 * blocks. The map takes Any values, so p stays an Int while the others are strings. Every key is
 * always present, and empty when not given.
 */
package com.pelmebex.api.data.remote.query

class BlockListQuery : HashMap<String,Any>(){
    companion object {
        fun build(
            p : Int = 1,
            limit : String = "12",
            countryCode : String = "",
            needTrailer : String = "yes" ,
            blockPage : String = "1",
            blockLimit : String = "50",
            genreID : String = "",
            needTop10 : String = "yes",
            kidsMode : String = "",
            needLabels : String = "yes",
            token: String = ""
        ) : BlockListQuery {
            val blockQuery = BlockListQuery()
            blockQuery["p"] = p
            blockQuery["limit"] = limit
            blockQuery["country_code"] = countryCode
            blockQuery["need_trailer"] = needTrailer
            blockQuery["block_page"] = blockPage
            blockQuery["block_limit"] = blockLimit
            blockQuery["genre_id"] = genreID
            blockQuery["need_top_10"] = needTop10
            blockQuery["kids_mode"] = kidsMode
            blockQuery["need_labels"] = needLabels
            // The token goes in under X-API-KEY in the same map as the other parameters, and
            // defaults to an empty string.
            blockQuery["X-API-KEY"] = token
            return blockQuery
        }
    }
}
