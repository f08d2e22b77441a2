/*
 * Packs a live event reminder removal request into a string-keyed map, filling it when
 * constructed.
 */
package com.pelmebex.api.data.remote.query

data class RemoveLiveEventReminderQuery(
    val reminderID: String,
    val token: String
) : HashMap<String, Any>() {

    init {
        build()
    }

    private fun build() {
        this["reminder_id"] = reminderID
        this["X-API-KEY"] = token
    }

}
