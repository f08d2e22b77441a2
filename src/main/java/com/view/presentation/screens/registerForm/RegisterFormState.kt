/*
 * Holds one immutable snapshot of the registration form: each input's text beside a nullable Int
 * error, plus loading, API error, success flag, country and province lists and the auth outcome,
 * with defaults giving an empty form.
 */
package com.view.presentation.screens.registerForm

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.Country

/**
 * Every property has a default, so a state is built or updated through copy with only the changed
 * fields.
 */
data class RegisterFormState(
    val isLoading: Boolean = false,
    val apiError: ErrorHandler? = null,
    val isRegisterSuccessfully: Boolean = false,
    val name: String = "",
    val nameError: Int? = null,
    val lastname: String = "",
    val lastnameError: Int? = null,
    val birthDate: String = "",
    val birthDateError: Int? = null,
    val gender: String = "",
    val genderError: Int? = null,
    val country: String = "",
    val countryError: Int? = null,
    val province: String = "",
    val provinceError: Int? = null,
    val email: String = "",
    val emailError: Int? = null,
    val password: String = "",
    val passwordError: Int? = null,
    val confirmPassword: String = "",
    val confirmPasswordError: Int? = null,
    val countryList: List<Country> = emptyList(),
    val provinceList: List<String> = emptyList(),
    val authResult: AuthResult? = null,
    val authErrorMessage: String? = null,
    val isLoginWithMobileSelected: Boolean = false,
)
