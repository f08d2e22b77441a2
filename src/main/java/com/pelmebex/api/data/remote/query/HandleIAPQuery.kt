package com.pelmebex.api.data.remote.query

import com.google.gson.GsonBuilder

/**
 * Each instance is both the typed fields and the flat map sent as the request body.
 */
data class HandleIAPQuery(
    val paymentGateway: String = "Android Store",
    val paymentMethod: String = "store",
    val price: String,
    val currency: String,
    val countryCode: String,
    val token: String,
    val itemID:String,
    val itemType:String,
    val productId: String,
    val transactionId: String,
    val packageId: String,
) : HashMap<String, Any>() {

    /**
     * Primary-constructor properties are assigned before init runs, so build() sees the final
     * values. Later changes to the map do not update the fields.
     */
    init {
        build()
    }

    private fun build() {
        put("payment_gateway",paymentGateway)
        put("payment_method",paymentMethod)
        put("currency",currency)
        put("price",price)
        put("country_code",countryCode)
        put("X-API-KEY",token)

        // The bracketed keys describe a one-element items array, with index 0 as its only entry.
        put("items[0][item_id]",itemID)
        put("items[0][item_type]",itemType)
        put("items[0][product_id]",productId)
        put("items[0][transaction_id]",transactionId)
        put("items[0][package_id]",packageId)
    }

    private fun createRentalJson(): String {
        // Create the data structure you want to convert to JSON
        val data = listOf(
            mapOf(
                "item_id" to itemID,
                "item_type" to itemType,
                "product_id" to productId,
                "transaction_id" to transactionId,
                "package_id" to packageId,
            )
        )

        // Convert the data structure to a JSON string
        val gson = GsonBuilder().setPrettyPrinting().create() // Create a Gson instance
        val json = gson.toJson(data)// Convert the data structure to a JSON string

        return json
    }
}
