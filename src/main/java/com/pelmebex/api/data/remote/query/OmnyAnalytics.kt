/*
 * Gson-serialized batch that wraps a list of events, with Source defaulting to MobileApp and
 * Completed to true.
 */
package com.pelmebex.api.data.remote.query

import com.google.gson.annotations.SerializedName

data class OmnyAnalytics(
    @SerializedName("Source")
    val source: String = "MobileApp",
    @SerializedName("Events")
    val eventList: List<OmnyAnalyticsEvents>,
    @SerializedName("Completed")
    val completed: Boolean = true
)
