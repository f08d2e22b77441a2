/*
 * One Gson-serialized analytics event for a clip, identified by session, type, playback position
 * and sequence number.
 */
package com.pelmebex.api.data.remote.query

import com.google.gson.annotations.SerializedName

data class OmnyAnalyticsEvents(
    @SerializedName("OrganizationId")
    val organizationId: String = "",
    @SerializedName("ClipId")
    val clipId: String,
    @SerializedName("SessionId")
    val sessionId: String,
    @SerializedName("Type")
    val type: String,
    @SerializedName("Position")
    val position: Float,
    @SerializedName("SeqNumber")
    val seqNumber: Int,
    @SerializedName("Timestamp")
    val timestamp: Long = System.currentTimeMillis().div(1000L)
)
