/*
 * Holds a validation outcome: a success flag and an optional error message id, null by default.
 */
package com.pelmebex.api.domain.models

data class ValidationResult(
    val successful: Boolean,
    val errorMessageId: Int? = null
)
