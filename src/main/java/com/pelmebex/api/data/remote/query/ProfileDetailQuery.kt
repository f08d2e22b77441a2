/*
 * Builds a string map with the token under X-API-KEY plus need_profiles and need_subscription
 * flags.
 */
package com.pelmebex.api.data.remote.query

import java.util.HashMap

class ProfileDetailQuery : HashMap<String, String>() {
    companion object {
        fun build(
            mainToken: String,
            needSubscription: String = "yes"
        ): ProfileDetailQuery {
            return ProfileDetailQuery().apply {
                this["X-API-KEY"] = mainToken
                // need_profiles is always "yes", while need_subscription can be overridden by the
                // caller.
                this["need_profiles"] = "yes"
                this["need_subscription"] = needSubscription
            }
        }
    }
}
