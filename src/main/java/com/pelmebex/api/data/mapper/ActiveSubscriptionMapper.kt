/*
 * Converts the remote active-subscription DTO into the domain ActiveSubscriptionModel. Every
 * missing value is replaced with its empty default through orEmpty, so consumers never see null.
 */
package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.remote.dto.ActiveSubscriptionDTO
import com.pelmebex.api.domain.models.ActiveSubscriptionModel

fun ActiveSubscriptionDTO.toActiveSubscriptionModel(): ActiveSubscriptionModel {
    // Each field copies across under the same name except subscriptionToken, which takes the DTO's
    // subscriptionReference. A DTO with every field null therefore yields a model whose fields are
    // all empty.
    return ActiveSubscriptionModel(
        id = id.orEmpty(),
        nameAr = nameAr.orEmpty(),
        nameEn = nameEn.orEmpty(),
        description = description.orEmpty(),
        descriptionEn = descriptionEn.orEmpty(),
        androidPackageId = androidPackageId.orEmpty(),
        type = type.orEmpty(),
        subscriptionPrice = subscriptionPrice.orEmpty(),
        subscriptionCurrency = subscriptionCurrency.orEmpty(),
        startDateFormatted = startDateFormatted.orEmpty(),
        activeUntilFormatted = activeUntilFormatted.orEmpty(),
        cancelSubscription = cancelSubscription.orEmpty(),
        createdAt = createdAt.orEmpty(),
        validUntil = validUntil.orEmpty(),
        totalPrice = totalPrice.orEmpty(),
        startedAt = startedAt.orEmpty(),
        expiredAt = expiredAt.orEmpty(),
        channelUserId = channelUserId.orEmpty(),
        subscriptionGroupId = subscriptionGroupId.orEmpty(),
        subscriptionToken = subscriptionReference.orEmpty(),
        subscriptionTitleAr = subscriptionTitleAr.orEmpty(),
        group = group.orEmpty(),
        grade = grade.orEmpty(),
    )
}
