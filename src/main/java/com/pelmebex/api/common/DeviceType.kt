package com.pelmebex.api.common

/**
 * deviceType holds the lowercase value; enum constant names can change independently.
 */
enum class DeviceType(val deviceType: String) {
    MOBILE("mobile"),
    SMALL_TABLET("small_tablet"),
    LARGE_TABLET("large_tablet")
}
