/*
 * Builds the request map for a subscription purchase. The class is itself a HashMap, so building
 * it fills its own entries from the constructor values. The instance can then be passed anywhere a
 * String-to-value map is expected.
 */
package com.pelmebex.api.data.remote.query

data class UniqueSubscriptionQuery(
    val subscriptionGroupID: String = "",
    val purchaseToken: String = "",
    val orderNumber: String = "",
    val currency: String = "",
    val countryName: String = "",
    val price: String = "",
    val userToken: String = "",
    val subscriptionID: String = "",
    val type: String = "Android Store",
    val allowUpdate: String = "no",
    val freeTrial: String = "",
) : HashMap<String, Any>() {
    /**
     * The entries are written once, during construction. The properties are vals, but callers can
     * still add or remove entries on the map afterwards.
     */
    init {
        build()
    }

    private fun build() {
        // Request keys differ from property names: orderNumber goes out as uuid, countryName as
        // country, and purchaseToken as subscription_reference.
        put("id", subscriptionGroupID)
        put("uuid", orderNumber)
        put("country", countryName)
        put("price", price)
        put("currency", currency)
        put("type", type)
        put("allow_update", allowUpdate)
        put("subscription_reference", purchaseToken)
        put("free_trial", freeTrial)
        // The subscription id is only sent when one is known
        if (subscriptionID.isNotEmpty()) {
            put("subscription_id", subscriptionID)
        }
        // The user token is sent as an ordinary map entry under X-API-KEY, alongside the body
        // fields.
        put("X-API-KEY", userToken)
    }
}
