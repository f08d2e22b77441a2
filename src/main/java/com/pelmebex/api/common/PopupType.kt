/*
 * Tags each popup kind with a fixed integer code from 1 to 5.
 */
package com.pelmebex.api.common

enum class PopupType(val type: Int) {
    COUNTRY(1),
    GENDER(2),
    PHONE_CODE(3),
    SEASON(4),
    PROVINCE(5)
}
