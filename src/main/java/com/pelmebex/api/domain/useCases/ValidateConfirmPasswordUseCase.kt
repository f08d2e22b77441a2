/*
 * Checks a password confirmation; blank input fails first with the fill-the-field message, so an
 * empty confirmation never reports a mismatch.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.R
import com.pelmebex.api.domain.models.ValidationResult

class ValidateConfirmPasswordUseCase {
    fun execute(password: String, confirmPassword: String): ValidationResult {
        if (confirmPassword.isBlank()) return ValidationResult(false, R.string.error_fill_the_field)
        // Exact, case-sensitive comparison, so "abc" against "abc " fails.
        if (password != confirmPassword) return ValidationResult(false, R.string.error_password_password_not_matched)
        return ValidationResult(true)
    }
}
