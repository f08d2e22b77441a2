/*
 * The companion build function returns a one-entry map with kids_mode, which is stored even when
 * left at its default.
 */
package com.pelmebex.api.data.remote.query

class FetchHomePageDialogQuery : HashMap<String, Any>() {
    companion object {
        fun build(
            kidsMode: String = ""

        ) : FetchHomePageDialogQuery {
            return FetchHomePageDialogQuery().apply {
                put("kids_mode", kidsMode)

            }
        }
    }
}
