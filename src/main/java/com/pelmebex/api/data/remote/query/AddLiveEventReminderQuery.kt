/*
 * A parameter map created through the companion build factory, which sets X-API-KEY and
 * schedule_id; the token defaults to an empty string and is still stored under its key.
 */
package com.pelmebex.api.data.remote.query

import java.util.HashMap

class AddLiveEventReminderQuery: HashMap<String, String>() {

    companion object {
        fun build(
            scheduleID:String,
            apiToken: String =""
        ):AddLiveEventReminderQuery{
            val query = AddLiveEventReminderQuery()
            query["X-API-KEY"] = apiToken
            query["schedule_id"] = scheduleID
            return query
        }
    }
}
