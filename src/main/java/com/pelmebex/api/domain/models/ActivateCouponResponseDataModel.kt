/*
 * Carries the id, nameAr and nameEn of a coupon activation response as an immutable value.
 */
package com.pelmebex.api.domain.models

data class ActivateCouponResponseDataModel(
    val id: String,
    val nameAr:String,
    val nameEn:String
)
