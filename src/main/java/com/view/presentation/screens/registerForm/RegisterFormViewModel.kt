/*
 * Backs a registration form by keeping one RegisterFormState in Compose state and replacing it
 * with a modified copy on every edit, submit step or network response. Field edits arrive through
 * onEvent. A submit validates the current values, builds a RegisterFormQuery and sends it through
 * either the mobile or the email register use case, chosen by the isLoginWithMobileSelected flag
 * that init copies into state. A successful registration for a user who is not yet subscribed goes
 * on to a store purchase check, which reads active purchases and claims one with the backend
 * before publishing the final authResult. The UI reads the outcome from authResult and apiError,
 * then sends ResetAuthResult.
 */
package com.view.presentation.screens.registerForm

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.RegisterFormQuery
import com.pelmebex.api.data.remote.query.UniqueSubscriptionQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.PurchaseInfoModel
import com.pelmebex.api.domain.useCases.ClaimSubscriptionPurchaseUseCase
import com.pelmebex.api.domain.useCases.GetCountryListUseCase
import com.pelmebex.api.domain.useCases.GetMobileLoginModeUseCase
import com.pelmebex.api.domain.useCases.GetProvinceListUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.RegisterUseCase
import com.pelmebex.api.domain.useCases.RegisterWithEmailUseCase
import com.pelmebex.api.domain.useCases.ValidateBirthDateUseCase
import com.pelmebex.api.domain.useCases.ValidateConfirmPasswordUseCase
import com.pelmebex.api.domain.useCases.ValidateCountryUseCase
import com.pelmebex.api.domain.useCases.ValidateEmailUseCase
import com.pelmebex.api.domain.useCases.ValidateGenderUseCase
import com.pelmebex.api.domain.useCases.ValidateLastnameUseCase
import com.pelmebex.api.domain.useCases.ValidateNameUseCase
import com.pelmebex.api.domain.useCases.ValidatePasswordUseCase
import com.pelmebex.api.domain.useCases.ValidateProvinceUseCase
import com.pelmebex.api.utils.UtilMethods
import com.view.MyApplication
import com.view.R

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * phoneCode, mobileNumber, otp and email default to empty strings and go into every register query
 * exactly as given. isLoginWithMobileSelected has no default; it reaches state only when
 * getCountryList's coroutine finishes.
 */
class RegisterFormViewModel(
    private val phoneCode: String = "",
    private val mobileNumber: String = "",
    private val otp: String = "",
    private val email: String = "",
    private val isLoginWithMobileSelected: Boolean,
    private val validateNameUseCase: ValidateNameUseCase,
    private val validateLastnameUseCase: ValidateLastnameUseCase,
    private val validateBirthDateUseCase: ValidateBirthDateUseCase,
    private val validateGenderUseCase: ValidateGenderUseCase,
    private val validateCountryUseCase: ValidateCountryUseCase,
    private val validateProvinceUseCase: ValidateProvinceUseCase,
    private val validateEmailUseCase: ValidateEmailUseCase,
    private val validatePasswordUseCase: ValidatePasswordUseCase,
    private val validateConfirmPasswordUseCase: ValidateConfirmPasswordUseCase,
    private val getCountryListUseCase: GetCountryListUseCase,
    private val getProvinceListUseCase: GetProvinceListUseCase,
    private val getMobileLoginModeUseCase: GetMobileLoginModeUseCase,
    private val registerUseCase: RegisterUseCase,
    private val registerWithEmailUseCase: RegisterWithEmailUseCase,
    private val getUserDataUseCase: GetUserDataUseCase,
    private val claimSubscriptionPurchaseUseCase: ClaimSubscriptionPurchaseUseCase
) : ViewModel() {

    /**
     * Every writer replaces the whole value through copy rather than mutating it, so Compose sees
     * a new object and recomposes. Outside code gets only the read-only State view below.
     */
    private val _registerFormPageState = mutableStateOf(RegisterFormState())
    val registerFormPageState: State<RegisterFormState> = _registerFormPageState

    /**
     * Loading starts as soon as the ViewModel is created, before any event is handled.
     */
    init {
        getCountryList()
    }

    /**
     * Each field-change branch stores the new value and clears that field's error together. An
     * error shown after a failed submit therefore disappears as soon as the user edits that field,
     * and only the next submit can set it again.
     */
    fun onEvent(events: RegisterFormEvents) {
        when (events) {
            is RegisterFormEvents.OnNameChanged -> _registerFormPageState.value =
                _registerFormPageState.value.copy(name = events.value, nameError = null)
            is RegisterFormEvents.OnSurnameChanged -> _registerFormPageState.value =
                _registerFormPageState.value.copy(lastname = events.value, lastnameError = null)
            is RegisterFormEvents.OnBirthdateChanged -> _registerFormPageState.value =
                _registerFormPageState.value.copy(birthDate = events.value, birthDateError = null)
            is RegisterFormEvents.OnGenderChanged -> _registerFormPageState.value =
                _registerFormPageState.value.copy(gender = events.value, genderError = null)
            is RegisterFormEvents.OnCountryChanged -> _registerFormPageState.value =
                _registerFormPageState.value.copy(country = events.value, countryError = null)
            is RegisterFormEvents.OnProvinceChanged -> _registerFormPageState.value =
                _registerFormPageState.value.copy(province = events.value, provinceError = null)
            is RegisterFormEvents.OnPasswordChanged -> _registerFormPageState.value =
                _registerFormPageState.value.copy(password = events.value, passwordError = null)
            is RegisterFormEvents.OnConfirmPasswordChanged -> _registerFormPageState.value =
                _registerFormPageState.value.copy(confirmPassword = events.value, confirmPasswordError = null)
            is RegisterFormEvents.OnEmailChanged -> _registerFormPageState.value =
                _registerFormPageState.value.copy(email = events.value, emailError = null)
            // Submit is the only event that starts validation or any network work.
            RegisterFormEvents.OnSubmitClicked -> submitData()
            // authResult stays in state until this event clears it. Without it the same
            // result would be seen again on the next read.
            RegisterFormEvents.ResetAuthResult -> _registerFormPageState.value =
                _registerFormPageState.value.copy(authResult = null)
        }
    }

    /**
     * Runs the validators against the current state, then chooses the register route. For example,
     * with password "abc" and confirmation "abd", if either validator returns successful = false,
     * both errorMessageId values are written and no request is sent.
     */
    private fun submitData() {
        val nameResult = validateNameUseCase.execute(registerFormPageState.value.name)
        val birthDateResult = validateBirthDateUseCase.execute(registerFormPageState.value.birthDate)
        val genderResult = validateGenderUseCase.execute(registerFormPageState.value.gender)
        val countryResult = validateCountryUseCase.execute(registerFormPageState.value.country)
        if (registerFormPageState.value.country.equals("za", true)) {
            // province is currently not validated
        }
        val passwordResult = validatePasswordUseCase.execute(registerFormPageState.value.password)
        // Takes both the password and the confirmation so it can compare them. Both values come
        // from the same state that passwordResult was checked against.
        val confirmPasswordResult = validateConfirmPasswordUseCase.execute(
            registerFormPageState.value.password,
            registerFormPageState.value.confirmPassword
        )

        // only the password checks block the submission
        val hasError = listOf(
            passwordResult,
            confirmPasswordResult
        ).any {
            !it.successful
        }

        if (hasError) {
            // Both error fields are overwritten together, so a check that passed still replaces
            // any earlier message for its field with its own errorMessageId.
            _registerFormPageState.value = registerFormPageState.value.copy(
                passwordError = passwordResult.errorMessageId,
                confirmPasswordError = confirmPasswordResult.errorMessageId
            )
            // The early return leaves isLoading as it was and starts no request.
            return
        }

        // Reads the flag from state rather than the constructor value. Until getCountryList has
        // written it, state holds RegisterFormState's default.
        if (registerFormPageState.value.isLoginWithMobileSelected) {
            callRegisterApi()
        } else {
            callRegisterWithEmailApi()
        }
    }

    /**
     * Builds the query from the form state plus the constructor's phone, OTP and email values,
     * then collects the register flow in viewModelScope, so the collection is cancelled together
     * with the ViewModel. The country is upper-cased for both countryCode and country; for example
     * "za" becomes "ZA".
     */
    private fun callRegisterApi() {
        val query = RegisterFormQuery(
            firstname = registerFormPageState.value.name,
            lastname = registerFormPageState.value.lastname,
            email = email,
            phoneCode = phoneCode,
            mobile = phoneCode + mobileNumber, // "mobileNumber" comes without phoneCode
            otp = otp,
            password = registerFormPageState.value.password,
            countryCode = registerFormPageState.value.country.uppercase(),
            country = registerFormPageState.value.country.uppercase(),
            gender = when (registerFormPageState.value.gender) {
                // The form stores gender as the label shown on screen. It is mapped back to the
                // fixed API values by comparing it against the same string resources, and any
                // other value, including no selection, sends an empty string.
                MyApplication.mContext.getString(R.string.str_male) -> "male"
                MyApplication.mContext.getString(R.string.str_female) -> "female"
                else -> ""
            },
            birthdayFull = registerFormPageState.value.birthDate,
            province = registerFormPageState.value.province,
            registerWithMobile = true
        )
        // Loading turns the spinner on. Success either hands off to the purchase check or
        // publishes the result. Error stores the errorHandler in apiError and leaves isLoading
        // untouched.
        registerUseCase.invoke(query)
            .onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        val authResult = resource.data
                        UtilMethods.logMethod("login1234_authResultModel", authResult)

                        // A null authResult or a null userModel counts as not subscribed.
                        // successful stays nullable, so only an explicit true starts the purchase
                        // check. A null result falls through and is published as authResult.
                        val isSubscribed = authResult?.userModel?.isSubscribed == true
                        val isSuccess = authResult?.successful
                        UtilMethods.logMethod("okhttp_authResult", isSuccess)
                        UtilMethods.logMethod("okhttp_isSubscribed", isSubscribed)

                        // Worked cases: successful = true with isSubscribed = false goes to the
                        // purchase check while isLoading stays true. successful = true with
                        // isSubscribed = true publishes directly. successful = false or null
                        // publishes directly so the UI can react.
                        if (!isSubscribed && isSuccess == true) {
                            // USER CREATED BUT NOT SUBSCRIBED
                            // START IAP
                            checkAndroidSubscription(authResult)
                        } else {
                            // ALREADY SUBSCRIBED OR REGISTRATION FAILED
                            _registerFormPageState.value = registerFormPageState.value.copy(
                                isLoading = false,
                                authResult = authResult
                            )
                        }
                    }
                    is Resource.Error -> _registerFormPageState.value = registerFormPageState.value.copy(
                        apiError = resource.errorHandler
                    )
                    is Resource.Loading -> _registerFormPageState.value = registerFormPageState.value.copy(
                        isLoading = true
                    )
                }
            }.launchIn(viewModelScope)
    }


    /**
     * Follows the same flow as callRegisterApi, differing only in the use case called and
     * registerWithMobile = false. The query still carries the phone code, the combined mobile
     * number and the OTP from the constructor.
     */
    private fun callRegisterWithEmailApi(){
        val query = RegisterFormQuery(
            firstname = registerFormPageState.value.name,
            lastname = registerFormPageState.value.lastname,
            email = email,
            phoneCode = phoneCode,
            mobile = phoneCode + mobileNumber, // "mobileNumber" comes without phoneCode
            otp = otp,
            password = registerFormPageState.value.password,
            countryCode = registerFormPageState.value.country.uppercase(),
            country = registerFormPageState.value.country.uppercase(),
            gender = when (registerFormPageState.value.gender) {
                MyApplication.mContext.getString(R.string.str_male) -> "male"
                MyApplication.mContext.getString(R.string.str_female) -> "female"
                else -> ""
            },
            birthdayFull = registerFormPageState.value.birthDate,
            province = registerFormPageState.value.province,
            registerWithMobile = false
        )
        // The Success branch applies the same subscription rules as the mobile path, including
        // treating a null successful as not successful.
        registerWithEmailUseCase.invoke(query)
            .onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        val authResult = resource.data
                        UtilMethods.logMethod("login1234_authResultModel", authResult)

                        val isSubscribed = authResult?.userModel?.isSubscribed == true
                        val isSuccess = authResult?.successful
                        UtilMethods.logMethod("okhttp_authResult", isSuccess)
                        UtilMethods.logMethod("okhttp_isSubscribed", isSubscribed)

                        if (!isSubscribed && isSuccess == true) {
                            // USER CREATED BUT NOT SUBSCRIBED
                            // START IAP
                            checkAndroidSubscription(authResult)
                        } else {
                            // ALREADY SUBSCRIBED OR REGISTRATION FAILED
                            _registerFormPageState.value = registerFormPageState.value.copy(
                                isLoading = false,
                                authResult = authResult
                            )
                        }
                    }
                    is Resource.Error -> _registerFormPageState.value = registerFormPageState.value.copy(
                        apiError = resource.errorHandler
                    )
                    is Resource.Loading -> _registerFormPageState.value = registerFormPageState.value.copy(
                        isLoading = true
                    )
                }
            }.launchIn(viewModelScope)
    }

    /**
     * Keeps the spinner on while it connects to the store through MyApplication.iapHelper, asks
     * for active purchases and forwards the purchase passed to onSuccess to handleIAPAPI. A
     * failure either at connect time or at fetch time publishes the registration authResult with
     * isLoading false.
     */
    private fun checkAndroidSubscription(authResult: AuthResult?) {
        _registerFormPageState.value = registerFormPageState.value.copy(
            isLoading = true
        )
        MyApplication.iapHelper.startConnection(
            onReady = {
                UtilMethods.logMethod("okhttp_IAP123_retryUnconsumedPurchases", "retryUnconsumedPurchases:onReady")
                MyApplication.iapHelper.fetchActivePurchases(
                    onSuccess = { purchase ->
                        viewModelScope.launch {
                            // SEND PURCHASE TO BACKEND
                            val bundle = purchase
                            val unique = ""
                            // A missing orderId becomes an empty string before the model is built.
                            val orderId = bundle.orderId ?: ""
                            val currency = ""
                            val price = ""
                            // handleIAPAPI later reads purchaseToken, orderNumber, subscriptionID,
                            // type, currency and price from this model.
                            val storePurchase = PurchaseInfoModel.getAndroidPurchaseModel(
                                unique,
                                currency,
                                price,
                                orderId,
                                bundle
                            )
                            // Called inside the launched coroutine because handleIAPAPI suspends
                            // while it reads the stored user.
                            handleIAPAPI(storePurchase, authResult)
                        }
                    },
                    onError = { error ->
                        UtilMethods.logMethod("okhttp_IAP123_", "checkAndroidSubscription: $error")
                        _registerFormPageState.value = registerFormPageState.value.copy(
                            isLoading = false,
                            authResult = authResult
                        )
                    }
                )
            },
            onError = {
                _registerFormPageState.value = registerFormPageState.value.copy(
                    isLoading = false,
                    authResult = authResult
                )
            }
        )
    }


    /**
     * Takes only the first emission of the stored user, to get the token the claim request needs.
     * If either the user or the purchase is null, it returns without touching state.
     */
    private suspend fun handleIAPAPI(purchase: PurchaseInfoModel?, authResult: AuthResult?) {
        val user = getUserDataUseCase.invoke().first()
        if(user != null) {
            if (purchase != null) {
                UtilMethods.logMethod("okhttp123_storeCurrency", purchase.currency)
                UtilMethods.logMethod("okhttp123_storePrice", purchase.price)

                // Combines the store's purchase token, order number, subscription id and type with
                // the stored user's token into one claim request.
                val query = UniqueSubscriptionQuery(
                    purchaseToken = purchase.purchaseToken,
                    orderNumber = purchase.orderNumber,
                    userToken = user.token,
                    subscriptionID = purchase.subscriptionID,
                    type = purchase.type
                )
                // The claim flow is collected in viewModelScope like the register flows. Each of
                // its three outcomes writes isLoading, and the Success and Error outcomes also
                // publish an authResult.
                claimSubscriptionPurchaseUseCase.invoke(query)
                    .onEach { result ->
                        when (result) {
                            is Resource.Success -> {
                                // This local shadows the authResult parameter, but only inside
                                // this branch.
                                var authResult = result.data
                                UtilMethods.logMethod("okhttp123_authResult", authResult)
                                // Forces successful = true on the claim response, so the screen
                                // treats any successful claim as a completed sign-up. A null
                                // response stays null and is published as null.
                                authResult = authResult?.copy(successful = true)
                                _registerFormPageState.value = registerFormPageState.value.copy(
                                    isLoading = false,
                                    authResult = authResult
                                )
                            }
                            is Resource.Error -> {
                                // When the claim fails, the registration authResult passed in as
                                // the parameter is published instead, so the screen still receives
                                // the earlier registration outcome.
                                _registerFormPageState.value = registerFormPageState.value.copy(
                                    isLoading = false,
                                    authResult = authResult
                                )
                            }
                            is Resource.Loading -> {
                                _registerFormPageState.value = registerFormPageState.value.copy(
                                    isLoading = true
                                )
                            }
                        }
                    }.launchIn(viewModelScope)
            }
        }
    }

    /**
     * Fetches the province list first and then the country list, one after the other in one
     * coroutine, and writes both in a single copy. That same copy is the only place that puts
     * isLoginWithMobileSelected into state.
     */
    private fun getCountryList() {
        viewModelScope.launch {
            val provinceList = getProvinceListUseCase.invoke()
            val countryList = getCountryListUseCase.invoke()
            _registerFormPageState.value = registerFormPageState.value.copy(
                countryList = countryList,
                provinceList = provinceList,
                isLoginWithMobileSelected = isLoginWithMobileSelected
            )
        }
    }
}
