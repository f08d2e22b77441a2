/*
 * Lists the two video quality levels, each tied to a fixed integer value, 1 or 2.
 */
package com.pelmebex.api.domain.models

enum class VideoQualityEnum(val value: Int) {
    STANDARD(1),
    HIGH_QUALITY(2)
}
