/*
 * Builds a one-entry map whose type key defaults to avatar, for an avatar list request.
 */
package com.pelmebex.api.data.remote.query

class AvatarListQuery : HashMap<String,Any>() {
    companion object{
        fun build( type :String = "avatar") : AvatarListQuery {
            val query = AvatarListQuery()
            query["type"] = type
            return query
        }
    }
}
