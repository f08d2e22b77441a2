/*
 * Returns a new parameter map with no entries, typed to hold values of any kind.
 */
package com.pelmebex.api.data.remote.query

class AppVersionQuery : HashMap<String, Any>() {
    companion object {
        fun build(
                kidsMode : String = ""
        ): AppVersionQuery {
            val query = AppVersionQuery()
            return query
        }
    }
}
