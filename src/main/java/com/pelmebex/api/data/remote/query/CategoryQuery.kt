/*
 * A string map of category request parameters, filled only through the companion build factory.
 */
package com.pelmebex.api.data.remote.query

class CategoryQuery : HashMap<String, String>() {

    companion object{

        fun build(includeShortcut : String = "yes" , groupID : String = "" , channelID : String = ""): CategoryQuery {

            return CategoryQuery().apply {
                put("include_shortcut", includeShortcut)
                // Blank IDs are still put as empty values, not omitted.
                put("group_id", groupID)
                put("channel_id", channelID)
            }
        }
    }

}
