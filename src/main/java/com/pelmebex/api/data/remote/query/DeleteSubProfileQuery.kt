/*
 * Parameter map for deleting a sub-profile, filled in init with the profile id and main token.
 */
package com.pelmebex.api.data.remote.query

data class DeleteSubProfileQuery(
    val profileId: String,
    val mainToken: String,
) : HashMap<String, Any>() {
    init {
        build()
    }

    private fun build() {
        put("profile_id", profileId)
        put("X-API-KEY", mainToken)
        put("no_need_password", "yes")
    }
}
