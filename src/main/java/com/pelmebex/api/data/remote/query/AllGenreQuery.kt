/*
 * Builds a parameter map with three filter flags. By default, featured and not_empty_genres are
 * yes and is_radio is 0, all sent as strings.
 */
package com.pelmebex.api.data.remote.query

class AllGenreQuery : HashMap<String, Any>() {
    companion object {
        fun build(
                featured : String = "yes",
                notEmptyGenres : String = "yes",
                isRadio : String = "0"
        ) : AllGenreQuery {
            val query = AllGenreQuery()
            query.put("featured", featured)
            query.put("not_empty_genres", notEmptyGenres)
            query.put("is_radio", isRadio)
            return query
        }
    }
}
