/*
 * Groups five boolean flags for labels, downloading, subscription and early access.
 */
package com.pelmebex.api.domain.models

data class SubscriptionConfigModel(
    val lockLabel: Boolean,
    val freeLabel: Boolean,
    val canDownload: Boolean,
    val subscribed: Boolean,
    val earlyAccess: Boolean
)
