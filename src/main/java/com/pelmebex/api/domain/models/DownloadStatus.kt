/*
 * Enumerates download states, each carrying a fixed integer code in type.
 */
package com.pelmebex.api.domain.models

enum class DownloadStatus(val type: Int) {
    UNKNOWN(0),
    IN_QUEUE(1),
    DOWNLOADING(2),
    PAUSED(3),
    FINISHED(4),
    FAILED(5),
    LOADING(6)
}
