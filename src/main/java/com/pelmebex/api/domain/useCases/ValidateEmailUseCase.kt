/*
 * Checks an email in two stages: blank input gets the fill-the-field message, and anything else
 * must fully match a pattern.
 */
package com.pelmebex.api.domain.useCases

import android.util.Patterns
import com.pelmebex.api.R
import com.pelmebex.api.domain.models.ValidationResult

class ValidateEmailUseCase {
    fun execute(email: String): ValidationResult {
        if (email.isBlank()) return ValidationResult(false, R.string.error_fill_the_field)
        // Uses the Android platform email pattern, which must match the whole string.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) return ValidationResult(false, R.string.error_invalid_email)
        return ValidationResult(true)
    }
}
