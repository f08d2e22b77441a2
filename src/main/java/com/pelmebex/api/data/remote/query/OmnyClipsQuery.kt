/*
 * Builds a paging map with cursor and pageSize entries, both passed as strings.
 */
package com.pelmebex.api.data.remote.query

import java.util.HashMap

class OmnyClipsQuery : HashMap<String, Any>() {
    companion object {
        /**
         * With no arguments the map holds cursor "1" and pageSize "20".
         */
        fun build(
            cursor: String = "1",
            pageSize: String = "20"
        ): OmnyClipsQuery {
            return OmnyClipsQuery().apply {
                this["cursor"] = cursor
                this["pageSize"] = pageSize
            }
        }
    }
}
