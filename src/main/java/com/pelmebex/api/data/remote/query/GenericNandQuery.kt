/*
 * Builds a general-purpose listing and search query map with paging, filters and optional extras,
 * sending every field on each call.
 */
package com.pelmebex.api.data.remote.query

class GenericNandQuery : HashMap<String, String>(){

    companion object {
        /**
         * All 17 parameters are put unconditionally, so filters left at their empty defaults are
         * still sent as empty values; a call with no arguments yields page "1", limit "10",
         * preview "false" and every other key empty.
         */
        fun build(id: String = "",
                  p: String = "1",
                  limit: String = "10",
                  scope: String = "",
                  action: String = "",
                  categoryId: String = "",
                  relatedToPosts: String = "",
                  featured: String = "",
                  needGroupTags: String = "",
                  authorId: String = "",
                  duration: String = "",
                  preview: String = "false",
                  kidsMode: String = "",
                  text: String = "",
                  needSeasonCount : String = "",
                  needCategory : String = "",
                  countryCode : String = ""
        ): GenericNandQuery {
            val query = GenericNandQuery()
            // The parameter named p is the one written under the "page" key.
            query.put("page", p)
            query.put("limit", limit)
            query.put("scope", scope)
            query.put("action", action)
            query.put("category_id", categoryId)
            query.put("related_to_posts", relatedToPosts)
            query.put("featured", featured)
            query.put("need_group_tags", needGroupTags)
            query.put("author_id", authorId)
            query.put("duration", duration)
            // The id key sits among the list filters and also defaults to empty, so it works as
            // one more filter rather than a required identifier.
            query.put("id", id)
            query.put("preview", preview)
            query.put("kids_mode", kidsMode)
            query.put("text", text)
            query.put("need_season_count", needSeasonCount)
            query.put("need_category", needCategory)
            query.put("country_code", countryCode)
            return query
        }
    }
}
