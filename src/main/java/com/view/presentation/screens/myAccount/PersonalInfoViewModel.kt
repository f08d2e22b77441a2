/*
 * Backs the personal information screen: it holds a Compose State of PersonalInfoPageState that
 * the UI reads and changes only through onEvent. On creation it loads the country and province
 * lists and the signed-in user, requests the profile detail with that user's token and, once that
 * succeeds, fills the form from the user that getUserDataUseCase emits. Submitting validates name
 * and country, then sends one update query built from the page state. Changing the mobile number
 * or email runs a chain of steps: validate, then a number check or an email OTP, then a choice of
 * OTP channel, then verification. Flags in the page state drive each step. Each remote call is a
 * Flow of Resource values collected in viewModelScope, and Loading, Success and Error become
 * loading flags, results or apiError.
 */
package com.view.presentation.screens.myAccount

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.CheckOoredooNumberQuery
import com.pelmebex.api.data.remote.query.ProfileDetailQuery
import com.pelmebex.api.data.remote.query.SendOTPQuery
import com.pelmebex.api.data.remote.query.UpdateMainProfileQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.Country
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.models.ValidationResult
import com.pelmebex.api.domain.useCases.CheckOoredooNumberUseCase
import com.pelmebex.api.domain.useCases.GetCountryListUseCase
import com.pelmebex.api.domain.useCases.GetMainProfileDetailUseCase
import com.pelmebex.api.domain.useCases.GetProvinceListUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.SendOTPEmailUseCase
import com.pelmebex.api.domain.useCases.SendOTPUseCase
import com.pelmebex.api.domain.useCases.UpdateMainAccountUseCase
import com.pelmebex.api.domain.useCases.ValidateBirthDateUseCase
import com.pelmebex.api.domain.useCases.ValidateCountryUseCase
import com.pelmebex.api.domain.useCases.ValidateEmailUseCase
import com.pelmebex.api.domain.useCases.ValidateGenderUseCase
import com.pelmebex.api.domain.useCases.ValidateLastnameUseCase
import com.pelmebex.api.domain.useCases.ValidateMobileNumberUseCase
import com.pelmebex.api.domain.useCases.ValidateNameUseCase
import com.pelmebex.api.domain.useCases.ValidateProvinceUseCase
import com.pelmebex.api.utils.UtilMethods
import com.view.MyApplication
import com.view.R

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Validators are called synchronously through execute and return a ValidationResult. The profile,
 * update, OTP and number-check use cases return Flows that are collected here. The country and
 * province lists are read inside a coroutine.
 */
class PersonalInfoViewModel(
    private val validateNameUseCase: ValidateNameUseCase,
    private val validateLastnameUseCase: ValidateLastnameUseCase,
    private val validateBirthDateUseCase: ValidateBirthDateUseCase,
    private val validateGenderUseCase: ValidateGenderUseCase,
    private val validateCountryUseCase: ValidateCountryUseCase,
    private val validateProvinceUseCase: ValidateProvinceUseCase,
    private val validateEmailUseCase: ValidateEmailUseCase,
    private val validateMobileNumberUseCase: ValidateMobileNumberUseCase,
    private val getUserDataUseCase: GetUserDataUseCase,
    private val getUserDetailUseCase: GetMainProfileDetailUseCase,
    private val getProvinceListUseCase: GetProvinceListUseCase,
    private val getCountryListUseCase: GetCountryListUseCase,
    private val updateMainAccountUseCase: UpdateMainAccountUseCase,
    private val sendOTPUseCase: SendOTPUseCase,
    private val sendOTPEmailUseCase: SendOTPEmailUseCase,
    private val checkOoredooNumberUseCase: CheckOoredooNumberUseCase,
) : ViewModel() {

    /**
     * Assigned only inside the coroutine started by getCountryList. changeMobileNumber reads it;
     * before that assignment it is empty, so no number is valid yet.
     */
    private var countryList: List<Country> = emptyList()


    /**
     * This is the only mutable state of the screen. Every handler replaces it with a copy built
     * from pageState.value at that moment, so fields the handler does not name keep their current
     * values.
     */
    private val _pageState = mutableStateOf(PersonalInfoPageState())
    /**
     * Read-only view that the UI observes; writes go through onEvent only.
     */
    val pageState: State<PersonalInfoPageState> = _pageState
    /**
     * This is set by getMainUserData from the first emission of getUserDataUseCase. While it is
     * null, callUpdateApi sends an empty username and token, and isSocial is false.
     */
    private var userMainModel: UserModel? = null

    /**
     * Only name and country are checked before the update is sent. If either check fails, both
     * fields get the error id from their own result and no request goes out.
     */
    private fun submitData() {
        val nameResult = validateNameUseCase.execute(pageState.value.name)
        val countryResult = validateCountryUseCase.execute(pageState.value.country)

        // Any failing result blocks the submit, whatever the other result holds.
        val hasError = listOf(
            nameResult,
            countryResult
        ).any { !it.successful }
        val countryCheck = pageState.value.country == "za"
        if (hasError
        ) {
            _pageState.value = pageState.value.copy(
                nameError = nameResult.errorMessageId,
                countryError = countryResult.errorMessageId,
            )
            // Returning here keeps callUpdateApi from running with invalid fields.
            return
        } else {
            callUpdateApi()
        }
    }

    /**
     * Both calls launch their own coroutines, so the lists and the profile load run side by side.
     * setData looks up the country name in pageState.countryList. If the profile arrives before
     * that list, the country field falls back to the raw code.
     */
    init {
        getCountryList()
        getMainUserData()
    }

    /**
     * Field events store the new value and clear only that field's error, so an old message goes
     * away as the user types. Dialog events only change visibility flags. Submit, save and the OTP
     * channel events start network work.
     */
    fun onEvent(events: PersonalInfoPageEvents) {
        when (events) {
            is PersonalInfoPageEvents.OnNameChanged ->
                _pageState.value = pageState.value.copy(name = events.value, nameError = null)

            is PersonalInfoPageEvents.OnLastnameChanged ->
                _pageState.value = pageState.value.copy(lastname = events.value, lastnameError = null)


            // This is the only way the update request is started.
            PersonalInfoPageEvents.OnSubmitClicked ->
                submitData()


            is PersonalInfoPageEvents.OnEmailChanged ->
                _pageState.value = pageState.value.copy(email = events.value, emailError = null)

            // isClickedOnInvalidDialog is set only here, when the invalid session dialog is
            // dismissed.
            PersonalInfoPageEvents.OnInvalidDialogCLicked ->
                _pageState.value =
                    pageState.value.copy(
                        isClickedOnInvalidDialog = true,
                        showInvalidTokenDialog = false
                    )

            // Clears the outcome of the last call after the UI has shown it, so the same result or
            // message is not handled twice.
            PersonalInfoPageEvents.ResetAuthResult -> {
                _pageState.value =
                    pageState.value.copy(apiError = null, authResult = null, authErrorMessage = null)
            }

            // One dialog serves both the mobile and the email edit. isLoginWithMobileSelected
            // decides which one it edits and which checks changeMobileNumber runs.
            PersonalInfoPageEvents.OnEditMobileCLicked -> {
                _pageState.value =
                    pageState.value.copy(
                        isEditMobileNumberDialogOpen = true,
                        isLoginWithMobileSelected = true
                    )
            }

            // Only hides the dialog; the edited values and their errors are kept for the next time
            // it opens.
            PersonalInfoPageEvents.OnEditMobileDialogCancelCLicked -> {
                _pageState.value =
                    pageState.value.copy(isEditMobileNumberDialogOpen = false)
            }

            is PersonalInfoPageEvents.OnMobileNumberChanged -> {
                // The dialog has a single text field, and this flag sends its text to either
                // editedMobileNumber or editedEmail, clearing the matching edit error.
                if (pageState.value.isLoginWithMobileSelected)
                    _pageState.value =
                        pageState.value.copy(
                            editedMobileNumber = events.value,
                            editMobileNumberError = null
                        )
                else
                    _pageState.value =
                        pageState.value.copy(
                            editedEmail = events.value,
                            editEmailError = null
                        )


            }

            // Save validates first; nothing is sent if the edited value fails.
            PersonalInfoPageEvents.OnMobileSaveClicked -> {
                changeMobileNumber()
            }

            is PersonalInfoPageEvents.OnPhoneCodeChanged -> {
                // Unlike the number field, changing the code leaves editMobileNumberError as it
                // is.
                _pageState.value =
                    pageState.value.copy(editedPhoneCode = events.value)
            }

            // Only closes the page; any OTP already stored by a verification stays in the state.
            PersonalInfoPageEvents.OnVerifyOTPPageClosed -> {
                _pageState.value =
                    pageState.value.copy(openVerifyOTPPage = false)
            }

            // Opening the page lowers the sent flag that the OTP calls raise.
            PersonalInfoPageEvents.OnVerifyOTPPageOpen -> {
                _pageState.value =
                    pageState.value.copy(
                        isEditMobileOTPSentSuccessfully = false,
                        openVerifyOTPPage = true
                    )
            }

            is PersonalInfoPageEvents.OnOTPVerifiedSuccessfully -> {
                // The verified contact data replaces the profile's email, phone code, number and
                // otp. The server gets them only on the next submit, when callUpdateApi builds its
                // query from these fields.
                _pageState.value = pageState.value.copy(
                    email = events.email,
                    phoneCode = events.phoneCode,
                    mobileNumber = events.mobileNumber,
                    otp = events.otp,
                    openVerifyOTPPage = false
                )
            }

            // Sets countryError to the fill-the-field message; no other field changes.
            PersonalInfoPageEvents.OnBackCLicked -> {
                _pageState.value =
                    pageState.value.copy(countryError = R.string.error_fill_the_field)
            }

            PersonalInfoPageEvents.OnEditEmailCLicked -> {
                _pageState.value =
                    pageState.value.copy(
                        isEditMobileNumberDialogOpen = true,
                        isLoginWithMobileSelected = false
                    )
            }

            // The string "call" makes callSendOTPApi fill sendBy.
            PersonalInfoPageEvents.OnCallOTPClicked ->
                callSendOTPApi("call")

            // An empty method type leaves both sendBy and hostType empty in the query.
            PersonalInfoPageEvents.OnMsgOTPClicked ->
                callSendOTPApi("")

            // The string "whatsapp" makes callSendOTPApi fill hostType.
            PersonalInfoPageEvents.OnWhatsAppOTPClicked ->
                callSendOTPApi("whatsapp")

            is PersonalInfoPageEvents.ChangeMobileOTPOptionDialogVisibility ->
                _pageState.value =
                    pageState.value.copy(openOTPOptionView = false)

            is PersonalInfoPageEvents.OnBirthdateChanged -> {

                // The date is stored as given; no check runs until submit, and submit does not
                // validate it.
                _pageState.value =
                    pageState.value.copy(birthDate = events.value, birthDateError = null)
            }

            is PersonalInfoPageEvents.OnCountryChanged -> {
                // Both fields take the picked value. callUpdateApi sends countryCode as both
                // country and countryCode, so this value is what reaches the server.
                _pageState.value =
                    pageState.value.copy(
                        country = events.value,
                        countryError = null,
                        countryCode = events.value
                    )
            }

            is PersonalInfoPageEvents.OnGenderChanged -> {
                // The stored value is the label shown to the user; callUpdateApi maps the male and
                // female labels back to "male" and "female".
                _pageState.value =
                    pageState.value.copy(gender = events.value, genderError = null)
            }

            is PersonalInfoPageEvents.OnProvinceChanged -> {
                // Stored as given; the province is sent unchanged with the update.
                _pageState.value =
                    pageState.value.copy(province = events.value, provinceError = null)
            }
        }
    }


    /**
     * getUserData must run only after userMainModel is assigned, so it is called inside the same
     * coroutine, after first() returns.
     */
    private fun getMainUserData() {
        viewModelScope.launch {
            // first() suspends until the flow emits once and then stops collecting, so later
            // changes to the user are not seen here.
            userMainModel = getUserDataUseCase.invoke().first()
            getUserData()
        }
    }

    private fun getUserData() {
        // Debug log of the loaded user, which may be null.
        UtilMethods.logMethod("login1234_userData", userMainModel)
        // The block below runs only for a non-null user; the elvis branch after it handles the
        // null case.
        userMainModel?.run {

            val query = ProfileDetailQuery.build(
                this.token
            )
            UtilMethods.logMethod("login1234_", query)

            // The response is used only for its successful flag and its error message. Failures go
            // to errorDialog, which can open the invalid session dialog.
            getUserDetailUseCase.invoke(
                ProfileDetailQuery.build(
                    this.token
                )
            ).onEach { result ->
                when (result) {
                    is Resource.Success -> result.data?.let { modelAuth ->
                        if (!modelAuth.successful)
                            // Clears isPageLoading and shows the mapped error.
                            errorDialog(modelAuth)
                        else {

                            // The form is filled from a new first emission of getUserDataUseCase,
                            // not from the detail response. If that emission is null, the state
                            // stays as it is, with isPageLoading still true.
                            getUserDataUseCase.invoke().first()?.run {
                                setData(this)
                            }

                        }
                    }

                    is Resource.Error -> {
                        // A transport or server failure ends loading and hands the error to the
                        // UI.
                        _pageState.value =
                            pageState.value.copy(
                                isPageLoading = false,
                                apiError = result.errorHandler
                            )
                    }

                    is Resource.Loading -> {
                        // Clears any earlier apiError so that an old failure is not shown while
                        // reloading.
                        _pageState.value =
                            pageState.value.copy(isPageLoading = true, apiError = null)
                    }

                }
            }.launchIn(viewModelScope)
        } ?: run {
            // No signed-in user: show the invalid session dialog
            _pageState.value =
                PersonalInfoPageState(isPageLoading = false, showInvalidTokenDialog = true)
        }
    }

    /**
     * Maps the user to form fields. The "0" placeholders and the "0000-00-00" birthday become
     * empty strings, so the form shows blanks instead of them.
     */
    private fun setData(userModel: UserModel) {
        val phoneCode = userModel.phoneCode
        // The screen always gets the same two tabs: personal information and change password.
        val tabList = ArrayList<Int>()
        tabList.add(R.string.my_account_personal_information_tab)
        tabList.add(R.string.my_account_change_password_tab)

        // The local number is the mobile with as many leading characters removed as the phone code
        // has. They are removed by length, not by checking the prefix. For example, mobile
        // "9912345678" with code "99" gives "12345678". A mobile no longer than the code gives "".
        val mobileNumber =
            if (userModel.mobile.length > phoneCode.length)
                userModel.mobile.substring(phoneCode.length) else ""
        _pageState.value = pageState.value.copy(
            isPageLoading = false,
            apiError = null,
            mainModel = userMainModel,
            name = userModel.firstname,
            lastname = if (userModel.lastname == "0") "" else userModel.lastname,
            birthDate = if (userModel.birthdayFull != "0000-00-00") userModel.birthdayFull else "",
            gender = if (userModel.gender != "0") {
                // The server's "male" and "female" become localized labels. Any other value shows
                // as empty, and callUpdateApi then sends "" for it.
                when (userModel.gender) {
                    "male" -> MyApplication.mContext.getString(R.string.str_male)
                    "female" -> MyApplication.mContext.getString(R.string.str_female)
                    else -> ""
                }
            } else
                "",
            country =
            if (userModel.country != "0")
                pageState.value.countryList.find {
                    // Shows the English country name for the code, ignoring case. If there is no
                    // match, for example before the list loads, the raw code is shown.
                    it.countryCode.equals(
                        userModel.country,
                        ignoreCase = true
                    )
                }?.countryNameEn ?: userModel.country
            else "",
            countryCode = userModel.country,
            email = if (userModel.email == "0") "" else userModel.email,
            province = userModel.province,
            phoneCode = userModel.phoneCode,
            mobileNumber = mobileNumber,
            editedPhoneCode = userModel.phoneCode,
            editedMobileNumber = mobileNumber,
            tabList = tabList
        )
    }

    /**
     * Called by both the profile load and the update call when the result is not successful. Every
     * branch clears isPageLoading and isLoading, because either of them may be on.
     */
    private fun errorDialog(authResult: AuthResult) {
        // Server messages are compared case-insensitively here. An invalid token opens the session
        // dialog. authErrorMessage receives a string resource id for the known email message, or the
        // server text as is.
        if (authResult.errorMessage?.equals("INVALID_TOKEN", true) == true) {
            // The session dialog replaces the message, so apiError and authErrorMessage are both
            // cleared.
            _pageState.value =
                pageState.value.copy(
                    isPageLoading = false,
                    isLoading = false,
                    apiError = null,
                    showInvalidTokenDialog = true,
                    authErrorMessage = null
                )
        }
        else if (authResult.errorMessage?.equals("USER_EMAIL_EXISTS", true) == true ||
            authResult.errorMessage?.equals("This Email is used before, please use another one.", true) == true
        ) {
            // Both server wordings for a used email map to the same string resource.
            _pageState.value =
                pageState.value.copy(
                    isPageLoading = false,
                    isLoading = false,
                    authErrorMessage = R.string.error_user_email_exists
                )
        } else
            _pageState.value =
                pageState.value.copy(
                    isPageLoading = false,
                    isLoading = false,
                    authErrorMessage = authResult.errorMessage
                )
    }

    /**
     * Builds UpdateMainProfileQuery from the current page state and the loaded user, then collects
     * the response.
     */
    private fun callUpdateApi() {
        val fName = pageState.value.name
        val lName = pageState.value.lastname
        // An empty username is sent when no user is loaded.
        val userName = userMainModel?.username ?: ""
        // Social login is detected by substring, so any username containing "fb" or "gplus", such
        // as "fb_123", counts.
        val isSocial =
            if (userMainModel?.username?.contains("fb") == true
                || userMainModel?.username?.contains("gplus") == true
            )
                // The if-else yields the boolean result of the condition itself.
                true
            else
                false
        // The email shown on the form is sent, including one set by OTP verification.
        val email = pageState.value.email
        // A phone code of "0" is taken as unset and sends an empty phone code and mobile.
        // Otherwise mobile is code plus local number, e.g. "99" and "12345678" give "9912345678".
        val phoneCode = if (pageState.value.phoneCode != "0")
            pageState.value.phoneCode else ""
        // The check looks at phoneCode only, so a missing local number still sends the code alone.
        val mobileNumber = if (pageState.value.phoneCode != "0")
            pageState.value.phoneCode + pageState.value.mobileNumber else ""

        // country and countryCode are both filled from countryCode, never from the display name in
        // country.
        val country = pageState.value.countryCode
        // Same source as country above.
        val countryCode = pageState.value.countryCode
        // Reverses the label mapping in setData; the comparison uses the same string resources, so
        // the two must stay in step.
        val gender =
            when (pageState.value.gender) {
                MyApplication.mContext.getString(R.string.str_male) -> "male"
                MyApplication.mContext.getString(R.string.str_female) -> "female"
                else -> ""
            }
        // birthDate and province are sent exactly as held in the state, with no validation.
        val birthDate = pageState.value.birthDate
        // Empty when setData found no province.
        val province = pageState.value.province
        // The session token goes in the query's mainToken. With no user loaded it is empty.
        val token = userMainModel?.token ?: ""
        // The mobile serves as username only when a local number exists and is not the "0"
        // placeholder. otp carries whatever OTP the verification page last returned.
        val sendVerificationCode =
            pageState.value.mobileNumber.isNotEmpty() && pageState.value.mobileNumber != "0"

        // isMobileNumberUpdated carries the flag computed just above.
        val query = UpdateMainProfileQuery(
            firstname = fName,
            lastname = lName,
            username = userName,
            isSocialLogin = isSocial,
            email = email,
            phoneCode = phoneCode,
            mobile = mobileNumber,
            otp = pageState.value.otp,
            country = country,
            countryCode = countryCode,
            gender = gender,
            birthdayFull = birthDate,
            province = province,
            mainToken = token,
            isMobileNumberUpdated = sendVerificationCode
        )
        // Debug log of the full query.
        UtilMethods.logMethod("login1234_query", query)
        updateMainAccountUseCase
            .invoke(query)
            .onEach { result ->
                when (result) {
                    is Resource.Success -> {
                        UtilMethods.logMethod("login1234_authResultModel", result.data)
                        // A Success with null data changes nothing, so isLoading stays true from
                        // the Loading step.
                        result.data?.let { authResultModel ->
                            if (!authResultModel.successful) {
                                // Shows the mapped error and clears the loading flags.
                                errorDialog(authResultModel)
                            } else {
                                // The UI reacts to authResult and clears it with ResetAuthResult.
                                _pageState.value = pageState.value.copy(
                                    isLoading = false,
                                    authResult = authResultModel
                                )
                            }
                        }
                    }

                    is Resource.Error -> {
                        // Stops the submit spinner and exposes the error.
                        _pageState.value =
                            pageState.value.copy(
                                isLoading = false,
                                apiError = result.errorHandler
                            )
                    }

                    is Resource.Loading -> {
                        // Only the submit spinner; isPageLoading is not touched by the update.
                        _pageState.value =
                            pageState.value.copy(isLoading = true)
                    }
                }
            }.launchIn(viewModelScope)

    }

    /**
     * Both validators always run, but only the result for the current mode decides the outcome.
     */
    private fun changeMobileNumber() {
        // Checks the edited number's form, apart from the library check below.
        val editNumberResult =
            validateMobileNumberUseCase.execute(pageState.value.editedMobileNumber)
        // Checked even in mobile mode, where its result is ignored.
        val validateEmailResult = validateEmailUseCase.execute(pageState.value.editedEmail)
        // In email mode this check is skipped and counts as valid.
        val isMobileNumberValid =
            if (pageState.value.isLoginWithMobileSelected) {
                // The region comes from the first country whose phoneCode equals editedPhoneCode
                // exactly. With no match, or with an empty list before loading ends, the number is
                // invalid.
                val countryCode =
                    countryList.find { it.phoneCode == pageState.value.editedPhoneCode }?.countryCode
                // Without a region the library check is not attempted.
                if (countryCode != null) {
                    // Any exception from parsing counts as an invalid number, not as a crash.
                    try {
                        // Get the PhoneNumberUtil instance
                        val phoneUtil = PhoneNumberUtil.getInstance()

                        // The library parses code plus local number, using countryCode as the
                        // default region for input not in international form, and then checks it
                        // is a valid number.
                        phoneUtil.isValidNumber(
                            phoneUtil.parse(
                                pageState.value.editedPhoneCode + pageState.value.editedMobileNumber,
                                countryCode
                            )
                        )
                    } catch (e: Exception) {
                        // Parse failure on malformed input ends here.
                        false
                    }
                } else
                    false
            } else
                true

        // Debug logs of the saved number and the check result.
        UtilMethods.logMethod(
            "numbere123_number",
            pageState.value.phoneCode + pageState.value.mobileNumber
        )
        // Logs the validity result computed above.
        UtilMethods.logMethod("numbere123_isMobileNumberValid", isMobileNumberValid)
        // Turns the boolean into a ValidationResult so that it can be combined with the other
        // results.
        val isMobileNumberValidResult =
            if (!isMobileNumberValid) ValidationResult(
                false,
                com.pelmebex.api.R.string.error_phone_number_not_valid
            ) else ValidationResult(true)
        // Mobile mode needs both the form check and the library check to pass. Email mode needs
        // only the email check.
        val hasError =
            if (pageState.value.isLoginWithMobileSelected)
                listOf(
                    editNumberResult, isMobileNumberValidResult
                ).any { !it.successful }
            else
                listOf(
                    validateEmailResult
                ).any { !it.successful }



        // On error, only the field for the current mode gets a message.
        if (hasError
        ) {
            if (pageState.value.isLoginWithMobileSelected)
                // The form error takes priority. The library error shows only when the form check
                // gave no message id.
                _pageState.value = pageState.value.copy(
                    editMobileNumberError = editNumberResult.errorMessageId
                        ?: isMobileNumberValidResult.errorMessageId
                )
            else
                _pageState.value = pageState.value.copy(
                    editEmailError = validateEmailResult.errorMessageId
                )
            // Returning stops the number check or the email OTP from starting.
            return
        } else {
            // A mobile first goes through the number check, which decides the OTP options. An
            // email goes straight to the email OTP.
            if (pageState.value.isLoginWithMobileSelected)
                callCheckOoredooNumber()
            else
                callSendOTPEmailApi()
        }
        // Reached only when no error was found.
        UtilMethods.logMethod("resiter1234_", pageState)
    }

    /**
     * Sends an OTP to the edited number by the chosen channel; the saved number changes only after
     * verification.
     */
    private fun callSendOTPApi(methodType: String = "") {
        // Uses the edited code and number, not the saved ones.
        val newMobileNumber =
            pageState.value.editedPhoneCode + pageState.value.editedMobileNumber
        // Only "call" fills sendBy and only "whatsapp" fills hostType; every other value leaves
        // both empty.
        val query = SendOTPQuery(
            mobile = newMobileNumber,
            isMobileSelected = true,
            sendBy = if (methodType == "call") "ooredoo_call" else "",
            hostType = if (methodType == "whatsapp") "gupshup" else ""
        )
        // Debug log of the OTP query.
        UtilMethods.logMethod("login1234_query", query)
        // The dialog and spinner flags below change in step with the request.
        sendOTPUseCase
            .invoke(query)
            .onEach { result ->
                when (result) {
                    is Resource.Success -> {
                        // Null data is treated like an unsuccessful response.
                        val authResultModel = result.data
                        // Debug log of the raw response.
                        UtilMethods.logMethod("login1234_authResultModel", authResultModel)
                        // Both a non-null model and a successful flag are needed.
                        if (authResultModel != null && authResultModel.successful) {
                            // methodType records which channel succeeded. The edit dialog
                            // closes and the verification dialog opens.
                            _pageState.value = pageState.value.copy(
                                editMobileNumberError = null,
                                methodType = methodType,
                                isEditMobileNumberLoading = false,
                                isEditMobileNumberDialogOpen = false,
                                isEditMobileOTPSentSuccessfully = true,
                                openOTPOptionView = false,
                                showProgressDialog = false
                            )
                        } else {
                            // Only the exact text "MOBILE_EXIST" is mapped to a string resource.
                            // Any other message is passed through, and null data gives a null
                            // message.
                            _pageState.value =
                                pageState.value.copy(
                                    isEditMobileNumberLoading = false,
                                    authErrorMessage = if (authResultModel?.errorMessage == "MOBILE_EXIST")
                                        R.string.error_mobile_exist else
                                        authResultModel?.errorMessage,
                                    showProgressDialog = false
                                )
                        }
                    }

                    is Resource.Error -> {
                        // Both loading indicators are cleared on failure.
                        _pageState.value =
                            pageState.value.copy(
                                apiError = result.errorHandler,
                                isEditMobileNumberLoading = false,
                                showProgressDialog = false
                            )
                    }

                    is Resource.Loading -> {
                        // showProgressDialog is raised only by the phone OTP call. The email OTP
                        // and the number check use isEditMobileNumberLoading alone.
                        _pageState.value =
                            pageState.value.copy(
                                isEditMobileNumberLoading = true,
                                showProgressDialog = true
                            )
                    }
                }
            }.launchIn(viewModelScope)

    }

    /**
     * Sends an OTP to the edited email with isMobileSelected false.
     */
    private fun callSendOTPEmailApi() {
        // No mobile is set in this query; only the email is sent.
        val query = SendOTPQuery(
            isMobileSelected = false,
            email = pageState.value.editedEmail
        )
        // Debug log of the email OTP query.
        UtilMethods.logMethod("login1234_query", query)
        // This flow is collected in the same scope as the other calls.
        sendOTPEmailUseCase
            .invoke(query)
            .onEach { result ->
                when (result) {
                    is Resource.Success -> {
                        // Null data takes the failure branch below.
                        val authResultModel = result.data
                        // Debug log of the raw response.
                        UtilMethods.logMethod("login1234_authResultModel", authResultModel)
                        // Both a non-null model and a successful flag are needed.
                        if (authResultModel != null && authResultModel.successful) {
                            // Closes the dialog and raises the sent flag for the verification
                            // page. methodType is left unchanged.
                            _pageState.value = pageState.value.copy(
                                emailError = null,
                                isEditMobileNumberLoading = false,
                                isEditMobileNumberDialogOpen = false,
                                isEditMobileOTPSentSuccessfully = true,
                                openOTPOptionView = false
                            )
                        } else {
                            // Three exact server texts map to string resources; anything else is
                            // shown as the server sent it.
                            _pageState.value =
                                pageState.value.copy(
                                    isEditMobileNumberLoading = false,
                                    authErrorMessage =
                                    if (authResultModel?.errorMessage == "EMAIL_EXIST")
                                        R.string.error_email_exist else
                                        if (authResultModel?.errorMessage == "INVALID_MOBILE_NUMBER")
                                            R.string.error_invalid_mobile_number
                                        else
                                            if (authResultModel?.errorMessage == "Please wait 1 minutes to send another code.")
                                                R.string.error_wait_for_minute
                                            else
                                                authResultModel?.errorMessage
                                )
                        }
                    }

                    is Resource.Error -> {
                        // Ends the edit spinner and exposes the error.
                        _pageState.value =
                            pageState.value.copy(
                                apiError = result.errorHandler,
                                isEditMobileNumberLoading = false
                            )
                    }

                    is Resource.Loading -> {
                        // Spinner for the edit dialog only.
                        _pageState.value =
                            pageState.value.copy(isEditMobileNumberLoading = true)
                    }
                }
            }.launchIn(viewModelScope)

    }

    /**
     * Checks the edited number with the server before offering OTP channels. The result decides
     * whether the call option is shown.
     */
    private fun callCheckOoredooNumber() {
        // Same concatenation as the OTP request, so both see the same number.
        val number = pageState.value.editedPhoneCode + pageState.value.editedMobileNumber
        // The query carries only the mobile.
        val query = CheckOoredooNumberQuery(
            mobile = number
        )
        // Debug log of the check query.
        UtilMethods.logMethod("login1234_query", query)
        // A Success with null data changes nothing and leaves the spinner on.
        checkOoredooNumberUseCase
            .invoke(query)
            .onEach { result ->
                when (result) {
                    is Resource.Success -> {
                        // Debug log of the check result.
                        UtilMethods.logMethod(
                            "login1234_authResultModel",
                            result.data
                        )
                        // The OTP options are shown whatever the check returns. shouldShowCallOTP is
                        // true only when numberExist is "1".
                        result.data?.let { checkOoredooResultModel ->
                            _pageState.value = pageState.value.copy(
                                isEditMobileNumberLoading = false,
                                authResult = null,
                                openOTPOptionView = true,
                                shouldShowCallOTP = checkOoredooResultModel.numberExist == "1"
                            )

                        }
                    }

                    is Resource.Error -> {
                        // On failure no OTP options are shown.
                        _pageState.value =
                            pageState.value.copy(
                                apiError = result.errorHandler,
                                isEditMobileNumberLoading = false
                            )
                    }

                    is Resource.Loading -> {
                        // Spinner for the edit dialog only.
                        _pageState.value =
                            pageState.value.copy(isEditMobileNumberLoading = true)
                    }
                }
            }.launchIn(viewModelScope)

    }

    /**
     * Loads provinces, then countries, one after the other in one coroutine, and publishes both
     * lists together.
     */
    private fun getCountryList() {
        viewModelScope.launch {
            // Called inside the coroutine, before the country list.
            val provinceList = getProvinceListUseCase.invoke()
            // This is the list that the phone code lookup in changeMobileNumber depends on.
            countryList = getCountryListUseCase.invoke()
            // Publishing the list lets setData show country names for profiles that load after
            // this point.
            _pageState.value = pageState.value.copy(
                countryList = countryList,
                provinceList = provinceList
            )
        }
    }
}
