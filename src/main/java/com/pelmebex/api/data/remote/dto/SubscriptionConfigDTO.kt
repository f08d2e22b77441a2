/*
 * Carries subscription flags that Gson parses from snake_case JSON keys.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Each flag is a nullable Boolean, so a missing key yields null rather than false.
 */
data class SubscriptionConfigDTO(
    @SerializedName("lock_label") val lockLabel: Boolean?,
    @SerializedName("free_label") val freeLabel: Boolean?,
    @SerializedName("can_download") val canDownload: Boolean?,
    @SerializedName("subscribed") val subscribed: Boolean?,
    @SerializedName("early_access") val earlyAccess: Boolean?,
)
