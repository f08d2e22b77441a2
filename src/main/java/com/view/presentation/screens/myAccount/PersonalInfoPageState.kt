/*
 * Holds one immutable snapshot of a screen's form and UI state as a data class, where every
 * property has a default, so an empty constructor call yields the starting state. The fields group
 * into loaded data (user model, country and province lists), editable text values, each paired
 * with a nullable Int error slot, and Boolean flags for loading, dialogs and navigation. Changes
 * are made by building a new instance with copy().
 */
package com.view.presentation.screens.myAccount

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.Country
import com.pelmebex.api.domain.models.UserModel

/**
 * copy() is shallow, so tabList, the only mutable collection here, is the same list instance in
 * every copy made from one state. The two phone-code fields both start as "961" while every other
 * String starts empty.
 */
data class PersonalInfoPageState(
    val isPageLoading: Boolean = false,
    val isLoading: Boolean = false,
    val apiError: ErrorHandler? = null,
    val isRegisterSuccessfully: Boolean = false,
    val mainModel: UserModel? = null,

    ///personal info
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

    ///contact details
    val countryCode: String = "",
    val email: String = "",
    val emailError: Int? = null,
    val province: String = "",
    val provinceError: Int? = null,
    val phoneCode: String = "961",
    val mobileNumber: String = "",


    ///OTP
    val otp: String = "",

    ///Edit contact details

    val editedEmail: String = "",
    val editEmailError: Int? = null,
    val editedMobileNumber: String = "",
    val editedPhoneCode: String = "961",
    val mobileNumberError: Int? = null,
    val editMobileNumberError: Int? = null,
    val methodType: String = "",
    val isEditMobileNumberLoading: Boolean = false,
    val isEditMobileNumberDialogOpen: Boolean = false,
    val isEditMobileOTPSentSuccessfully: Boolean = false,
    val isClickedOnInvalidDialog: Boolean = false,
    val showInvalidTokenDialog: Boolean = false,

    ///Country
    val countryList: List<Country> = emptyList(),

    ///Province
    val provinceList: List<String> = emptyList(),

    val authResult: AuthResult? = null,
    val authErrorMessage: Any? = null,
    val successMessage: String? = null,

    val openVerifyOTPPage: Boolean = false,

    val isLoginWithMobileSelected: Boolean = false,
    val openOTPOptionView: Boolean = false,
    val shouldShowCallOTP: Boolean = false,
    val showProgressDialog: Boolean = false,


    val tabList: MutableList<Int> = ArrayList(),

)
