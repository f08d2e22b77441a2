/*
 * Builds a string parameter map holding a Firebase token, a device type and an API key. When not
 * given, the device type defaults to android and the token to 0.
 */
package com.pelmebex.api.data.remote.query

class AddRemoveFirebaseQuery : HashMap<String, String>() {
    companion object {
        fun build(
                deviceType: String = "android",
                firebaseToken: String = "0",
                apiToken : String = ""
        ): AddRemoveFirebaseQuery {
            val query = AddRemoveFirebaseQuery()

            query["X-API-KEY"] = apiToken
            query["token"] = firebaseToken
            query["device_type"] = deviceType

            return query
        }
    }
}
