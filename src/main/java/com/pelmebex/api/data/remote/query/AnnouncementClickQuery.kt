/*
 * Builds a string map with a single entry: the given announcement id under the key id.
 */
package com.pelmebex.api.data.remote.query

class AnnouncementClickQuery : HashMap<String, String>() {
    companion object {
        fun build(
                announcementID : String
        ): AnnouncementClickQuery {
            val query = AnnouncementClickQuery()

            query["id"] = announcementID

            return query
        }
    }
}
