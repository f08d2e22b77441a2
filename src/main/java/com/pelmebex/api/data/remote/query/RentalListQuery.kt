/*
 * Builds rental list query maps through a companion factory with paging defaults.
 */
package com.pelmebex.api.data.remote.query

class RentalListQuery : HashMap<String, String>() {

    companion object {
        /**
         * Defaults give page 1 of 12; empty item type, order type and token are still stored.
         */
        fun build(
            page: String = "1",
            limit: String = "12",
            itemType: String = "",
            orderType: String = "",
            userToken: String = "",
            status: String = "",
        ): RentalListQuery {
            return RentalListQuery().apply {
                this["page"] = page
                this["limit"] = limit
                this["item_type"] = itemType
                this["order_type"] = orderType
                // Only status is left out when empty, so default arguments yield five keys.
                if (status.isNotEmpty()) {
                    this["status"] = status
                }
                this["X-API-KEY"] = userToken
            }
        }
    }
}
