/*
 * Builds a string-to-string request parameter map that holds a season id, one reaction kind and an
 * API key.
 */
package com.pelmebex.api.data.remote.query

class AddReactionQuery : HashMap<String, String>() {
    /**
     * Each constant carries the lowercase value that is sent as the type parameter.
     */
    enum class ReactionType(val type : String) {
        LIKE("like"),
        DISLIKE("dislike"),
        LOVE("love"),
        CARE("care"),
        ANGRY("angry"),
        SAD("sad"),
        SMILE("smile"),
        LAUGH("laugh")
    }

    companion object {
        fun build(
                seasonId : String,
                reactionType : ReactionType,
                apiToken : String = ""
        ): AddReactionQuery {
            val query = AddReactionQuery()

            query["X-API-KEY"] = apiToken
            query["type"] = reactionType.type
            query["id"] = seasonId

            return query
        }
    }
}
