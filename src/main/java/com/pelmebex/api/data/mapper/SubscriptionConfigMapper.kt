/*
 * Maps the subscription config DTO to its model, treating each null flag as false, so absent and
 * explicitly false flags look the same.
 */
package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.remote.dto.SubscriptionConfigDTO
import com.pelmebex.api.domain.models.SubscriptionConfigModel

fun SubscriptionConfigDTO.toSubscriptionConfigModel() = SubscriptionConfigModel(
    lockLabel = lockLabel ?: false,
    freeLabel = freeLabel ?: false,
    canDownload = canDownload ?: false,
    subscribed = subscribed ?: false,
    earlyAccess = earlyAccess ?: false
)
