/*
 * Builds the coupon activation parameters as a map filled during construction: the coupon code,
 * the user token under X-API-KEY, and the validity only when it is non-empty.
 */
package com.pelmebex.api.data.remote.query

import java.util.HashMap

data class ActivateCouponQuery(
    val couponCode: String,
    val userToken: String,
    val couponValidity: String=""
): HashMap<String, Any>(){
    init {
        build()
    }
    private fun build(){
        put("coupon_code", couponCode)
        put("X-API-KEY", userToken)
        if(couponValidity.isNotEmpty()){ put("coupon_validity", couponValidity) }
    }
}
