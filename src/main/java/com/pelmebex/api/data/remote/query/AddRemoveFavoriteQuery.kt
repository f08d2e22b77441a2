/*
 * At construction, fills itself with a caller-named media id entry, a fav_type of 0 and the API
 * key.
 */
package com.pelmebex.api.data.remote.query

data class AddRemoveFavoriteQuery(
        val mediaKey : String,
        val mediaID : String,
        val token: String
) : HashMap<String, Any>() {
    init {
        build()
    }

    private fun build() {
        put(this.mediaKey, this.mediaID)
        put("fav_type","0")
        put("X-API-KEY",this.token)
    }

}
