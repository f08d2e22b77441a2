/*
 * Checks that a name is non-blank, failing with the generic fill-the-field message otherwise.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.R
import com.pelmebex.api.domain.models.ValidationResult

class ValidateNameUseCase {
    fun execute(value: String): ValidationResult {
        if (value.isBlank()) return ValidationResult(false, R.string.error_fill_the_field)
        return ValidationResult(true)
    }
}
