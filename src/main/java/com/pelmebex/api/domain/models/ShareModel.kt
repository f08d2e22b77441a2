/*
 * Outcome of a share request: success flag, full and shortened links, error text.
 */
package com.pelmebex.api.domain.models

data class ShareModel(
    val success: Boolean,
    val fullUrl: String,
    val fullShortenLink: String,
    val errorMessage: String,
    val extraText: String = ""
)
