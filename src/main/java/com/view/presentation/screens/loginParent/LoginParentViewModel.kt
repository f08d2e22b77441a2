package com.view.presentation.screens.loginParent

import android.app.Activity
import android.text.TextUtils
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.CheckOoredooNumberQuery
import com.pelmebex.api.data.remote.query.LoginWithIdentifierQuery
import com.pelmebex.api.data.remote.query.RegisterFormQuery
import com.pelmebex.api.data.remote.query.SendOTPQuery
import com.pelmebex.api.data.remote.query.UniqueSubscriptionQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.PurchaseInfoModel
import com.pelmebex.api.domain.useCases.CheckIdentifierUseCase
import com.pelmebex.api.domain.useCases.CheckOoredooNumberUseCase
import com.pelmebex.api.domain.useCases.ClaimSubscriptionPurchaseUseCase
import com.pelmebex.api.domain.useCases.GetCountryCodeUseCase
import com.pelmebex.api.domain.useCases.GetCountryListUseCase
import com.pelmebex.api.domain.useCases.GetMobileLoginModeUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.RegisterWithEmailUseCase
import com.pelmebex.api.domain.useCases.SendOTPEmailUseCase
import com.pelmebex.api.domain.useCases.SendOTPUseCase
import com.pelmebex.api.domain.useCases.ValidateEmailUseCase
import com.pelmebex.api.domain.useCases.ValidateMobileNumberUseCase
import com.pelmebex.api.utils.UtilMethods
import com.view.MyApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * First sign-in step: one field takes a mobile number or an email. The identifier check sends an
 * existing account to the password screen, a flagged account to reset password, and a new one
 * through the OTP choice to the registration OTP screen. Google sign-in registers or logs in with
 * the Google ID token.
 */
class LoginParentViewModel(
    private val navigationPin: String = "",
    private val googleClient: GoogleAuthUiClient,
    private val validateMobileNumberUseCase: ValidateMobileNumberUseCase,
    private val emailUseCase: ValidateEmailUseCase,
    private val getCountryListUseCase: GetCountryListUseCase,
    private val getCountryCodeUseCase: GetCountryCodeUseCase,
    private val getMobileLoginModeUseCase: GetMobileLoginModeUseCase,
    private val checkIdentifierUseCase: CheckIdentifierUseCase,
    private val registerWithEmailUseCase: RegisterWithEmailUseCase,
    private val sendOTPUseCase: SendOTPUseCase,
    private val sendOTPEmailUseCase: SendOTPEmailUseCase,
    private val checkOoredooNumberUseCase: CheckOoredooNumberUseCase,
    private val getUserDataUseCase: GetUserDataUseCase,
    private val claimSubscriptionPurchaseUseCase: ClaimSubscriptionPurchaseUseCase,
) : ViewModel() {

    internal val _pageState = mutableStateOf(LoginParentPageState(tvAuthenticationPin = navigationPin))
    val pageState: State<LoginParentPageState> = _pageState

    init {
        getCountryList()
    }

    fun onEvent(events: LoginParentPageEvents) {
        when (events) {
            is LoginParentPageEvents.OnPhoneCodeChanged -> {
                _pageState.value = _pageState.value.copy(phoneCode = events.value)
            }

            is LoginParentPageEvents.OnMobileNumberChanged -> {
                // With mobile login enabled, digits only means a mobile number, anything else an
                // email. Editing clears the field's error.
                val isMobile = _pageState.value.isLoginWithMobileEnabled &&
                        TextUtils.isDigitsOnly(events.value)
                _pageState.value = _pageState.value.copy(
                    mobileNumber = events.value,
                    mobileNumberError = null,
                    isLoginWithMobileSelected = isMobile
                )
            }

            LoginParentPageEvents.OnSubmitClicked -> {
                submitData()
            }

            LoginParentPageEvents.OnCallOTPClicked -> {
                callSendOTPApi("call")
            }

            LoginParentPageEvents.OnWhatsAppOTPClicked -> {
                callSendOTPApi("whatsapp")
            }

            LoginParentPageEvents.OnMsgOTPClicked -> {
                callSendOTPApi("")
            }

            is LoginParentPageEvents.OnOTPOptionViewVisibilityCHanged -> {
                _pageState.value = _pageState.value.copy(
                    authResult = null,
                    openOTPOptionView = events.shouldShow
                )
            }

            is LoginParentPageEvents.OnGoogleLoginClicked -> {
                initializeGoogleSignUp(events.mContext)
            }

            LoginParentPageEvents.ResetAuthResult -> {
                // Clears every flag the screen acts on, so the same result is not handled twice.
                _pageState.value = _pageState.value.copy(
                    authResult = null,
                    apiError = null,
                    hasErrorWithPhoneCode = false,
                    resetPassword = false
                )
            }
        }
    }

    private fun submitData() {
        val validationResult = if (pageState.value.isLoginWithMobileSelected) {
            validateMobileNumberUseCase.execute(pageState.value.mobileNumber)
        } else {
            emailUseCase.execute(pageState.value.mobileNumber)
        }
        if (!validationResult.successful) {
            _pageState.value = _pageState.value.copy(
                mobileNumberError = validationResult.errorMessageId
            )
            return
        }
        callCheckIdentifierApi()
    }

    /**
     * The identifier is phoneCode + number in mobile mode and the typed email otherwise.
     */
    private fun getIdentifier(): String {
        return if (pageState.value.isLoginWithMobileSelected) {
            pageState.value.phoneCode + pageState.value.mobileNumber
        } else {
            pageState.value.mobileNumber
        }
    }

    private fun callCheckIdentifierApi() {
        val query = LoginWithIdentifierQuery(identifier = getIdentifier(), password = "")
        UtilMethods.logMethod("login1234_query", query)
        checkIdentifierUseCase(query).onEach { resource ->
            when (resource) {
                is Resource.Success -> {
                    val userModel = resource.data
                    UtilMethods.logMethod("login1234_userModel", userModel)
                    when {
                        // Existing account: the screen goes on to the password step.
                        userModel?.success == true -> {
                            _pageState.value = _pageState.value.copy(
                                isLoading = false,
                                accountExist = true,
                                fromSocialLogin = false,
                                authResult = AuthResult(successful = true, userModel = userModel)
                            )
                        }

                        // The account must set a new password first.
                        userModel?.resetPassword == "1" -> {
                            _pageState.value = _pageState.value.copy(
                                isLoading = false,
                                accountExist = true,
                                resetPassword = true,
                                authResult = AuthResult(successful = false, errorMessage = userModel.errorMessage)
                            )
                        }

                        // The account exists but the check failed: the error dialog shows the
                        // server's message.
                        userModel?.userExist == "1" -> {
                            _pageState.value = _pageState.value.copy(
                                isLoading = false,
                                accountExist = true,
                                hasErrorWithPhoneCode = true,
                                authResult = AuthResult(successful = false, errorMessage = userModel.errorMessage)
                            )
                        }

                        // New account: a mobile number is checked first and then offered the OTP
                        // channels; an email gets its code straight away.
                        else -> {
                            _pageState.value = _pageState.value.copy(
                                isLoading = false,
                                accountExist = false
                            )
                            if (pageState.value.isLoginWithMobileSelected) {
                                callCheckOoredooNumber()
                            } else {
                                callSendOTPEmailApi()
                            }
                        }
                    }
                }

                is Resource.Error -> {
                    _pageState.value = _pageState.value.copy(
                        isLoading = false,
                        apiError = resource.errorHandler,
                        hasErrorWithPhoneCode = true,
                        authResult = AuthResult(
                            successful = false,
                            errorMessage = resource.errorHandler?.dynamicMessage
                        )
                    )
                }

                is Resource.Loading -> {
                    _pageState.value = _pageState.value.copy(isLoading = true)
                }
            }
        }.launchIn(viewModelScope)
    }

    private fun callCheckOoredooNumber() {
        val query = CheckOoredooNumberQuery(
            mobile = "${pageState.value.phoneCode}${pageState.value.mobileNumber}"
        )
        UtilMethods.logMethod("login1234_query", query)
        checkOoredooNumberUseCase(query).onEach {
            when (it) {
                is Resource.Error -> {
                    _pageState.value = _pageState.value.copy(
                        isLoading = false,
                        authResult = AuthResult(
                            successful = false,
                            errorMessage = it.errorHandler?.dynamicMessage
                        ),
                        apiError = it.errorHandler,
                        hasErrorWithPhoneCode = true,
                    )
                }

                is Resource.Loading -> {
                    _pageState.value = _pageState.value.copy(isLoading = true)
                }

                is Resource.Success -> {
                    val result = it.data
                    UtilMethods.logMethod("login1234_authResultModel", result)
                    // The call option is offered only for numbers known to the operator.
                    if (result != null) {
                        _pageState.value = _pageState.value.copy(
                            isLoading = false,
                            openOTPOptionView = true,
                            shouldShowCallOTP = result.numberExist == "1",
                            authResult = null
                        )
                    }
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * methodType is "call", "whatsapp" or "" for a text message.
     */
    private fun callSendOTPApi(methodType: String = "") {
        val query = SendOTPQuery(
            mobile = "${pageState.value.phoneCode}${pageState.value.mobileNumber}",
            isMobileSelected = true,
            sendBy = if (methodType == "call") "ooredoo_call" else "",
            hostType = if (methodType == "whatsapp") "gupshup" else "",
        )
        UtilMethods.logMethod("login1234_query", query)
        sendOTPUseCase(query).onEach { resource ->
            applySendOTPResult(resource, methodType)
        }.launchIn(viewModelScope)
    }

    private fun callSendOTPEmailApi() {
        val query = SendOTPQuery(
            isMobileSelected = false,
            email = pageState.value.mobileNumber
        )
        UtilMethods.logMethod("login1234_query", query)
        sendOTPEmailUseCase(query).onEach { resource ->
            applySendOTPResult(resource, "")
        }.launchIn(viewModelScope)
    }

    /**
     * A sent code is published as a non-successful result with accountExist false, which the
     * screen reads as "go to the registration OTP screen". A refused send shows the error dialog.
     */
    private fun applySendOTPResult(resource: Resource<AuthResult>, methodType: String) {
        when (resource) {
            is Resource.Success -> {
                val authResultModel = resource.data
                UtilMethods.logMethod("login1234_authResultModel", authResultModel)
                if (authResultModel != null && authResultModel.successful) {
                    _pageState.value = _pageState.value.copy(
                        isLoading = false,
                        showProgressDialog = false,
                        openOTPOptionView = false,
                        methodType = methodType,
                        accountExist = false,
                        authResult = AuthResult(successful = false)
                    )
                } else {
                    _pageState.value = _pageState.value.copy(
                        isLoading = false,
                        showProgressDialog = false,
                        hasErrorWithPhoneCode = true,
                        authResult = AuthResult(
                            successful = false,
                            errorMessage = authResultModel?.errorMessage
                        )
                    )
                }
            }

            is Resource.Error -> {
                _pageState.value = _pageState.value.copy(
                    isLoading = false,
                    showProgressDialog = false,
                    apiError = resource.errorHandler,
                    hasErrorWithPhoneCode = true,
                    authResult = AuthResult(
                        successful = false,
                        errorMessage = resource.errorHandler?.dynamicMessage
                    )
                )
            }

            is Resource.Loading -> {
                _pageState.value = _pageState.value.copy(
                    isLoading = true,
                    showProgressDialog = true
                )
            }
        }
    }

    private fun initializeGoogleSignUp(mContext: Activity?) {
        mContext?.let {
            viewModelScope.launch {
                try {
                    val googleIdOption = googleClient.getGoogleIdOption()
                    UtilMethods.logMethod("google11123_", googleIdOption)
                    val credentialManager = CredentialManager.create(mContext)
                    val result = credentialManager.getCredential(
                        context = mContext,
                        request = googleIdOption
                    )
                    UtilMethods.logMethod("google11123_result", result)
                    handleGoogleSignIn(result)
                } catch (e: Exception) {
                    UtilMethods.logMethod("google11123_ee", e)
                    // Closing the account chooser is the user's choice, not an error.
                    if (e !is GetCredentialCancellationException) {
                        _pageState.value = _pageState.value.copy(
                            isLoading = false,
                            hasErrorWithPhoneCode = true,
                            authResult = AuthResult(successful = false, errorMessage = e.message)
                        )
                    }
                }
            }
        }
    }

    private fun handleGoogleSignIn(result: GetCredentialResponse) {
        val credential = result.credential
        // Credentials of any other type are ignored.
        if (credential is CustomCredential &&
            credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
        ) {
            try {
                val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                UtilMethods.logMethod("google11123_idToken", googleIdTokenCredential.idToken.isNotEmpty())
                callSocialRegisterApi(googleIdTokenCredential)
            } catch (e: Exception) {
                UtilMethods.logMethod("google11123_eeee11", e)
            }
        }
    }

    /**
     * The Google account is registered, or logged in again, with its ID token as social token.
     */
    private fun callSocialRegisterApi(googleIdTokenCredential: GoogleIdTokenCredential) {
        val query = RegisterFormQuery(
            firstname = googleIdTokenCredential.givenName ?: googleIdTokenCredential.displayName ?: "",
            lastname = googleIdTokenCredential.familyName ?: "",
            email = googleIdTokenCredential.id,
            socialToken = googleIdTokenCredential.idToken,
            socialPlatform = "yes",
            source = "gplus"
        )
        registerWithEmailUseCase(query).onEach { resource ->
            when (resource) {
                is Resource.Success -> {
                    val authResult = resource.data
                    UtilMethods.logMethod("login1234_authResultModel", authResult)
                    val isSubscribed = authResult?.userModel?.isSubscribed == true
                    if (!isSubscribed && authResult?.successful == true) {
                        // Signed in but not subscribed: look for a store purchase to claim.
                        checkAndroidSubscription(authResult)
                    } else {
                        _pageState.value = _pageState.value.copy(
                            isLoading = false,
                            fromSocialLogin = true,
                            hasErrorWithPhoneCode = authResult?.successful != true,
                            authResult = authResult
                        )
                    }
                }

                is Resource.Error -> {
                    _pageState.value = _pageState.value.copy(
                        isLoading = false,
                        apiError = resource.errorHandler,
                        hasErrorWithPhoneCode = true,
                        authResult = AuthResult(
                            successful = false,
                            errorMessage = resource.errorHandler?.dynamicMessage
                        )
                    )
                }

                is Resource.Loading -> {
                    _pageState.value = _pageState.value.copy(isLoading = true)
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Billing errors and an empty purchase list publish the unchanged sign-in result, so sign-in
     * still finishes when billing is unavailable.
     */
    private fun checkAndroidSubscription(authResult: AuthResult) {
        _pageState.value = _pageState.value.copy(isLoading = true)
        MyApplication.iapHelper.startConnection(
            onReady = {
                MyApplication.iapHelper.fetchActivePurchases(
                    onSuccess = { purchase ->
                        viewModelScope.launch {
                            handleAndroidPurchase(purchase, this@LoginParentViewModel, authResult)
                        }
                    },
                    onError = { error ->
                        UtilMethods.logMethod("okhttp_IAP123_", "checkAndroidSubscription: $error")
                        _pageState.value = _pageState.value.copy(
                            isLoading = false,
                            fromSocialLogin = true,
                            authResult = authResult
                        )
                    }
                )
            },
            onError = {
                _pageState.value = _pageState.value.copy(
                    isLoading = false,
                    fromSocialLogin = true,
                    authResult = authResult
                )
            }
        )
    }

    internal suspend fun handleIAPAPI(purchase: PurchaseInfoModel?, authResult: AuthResult?) {
        // The claim is sent with the stored user's token.
        val user = getUserDataUseCase().first()
        if (user != null && purchase != null) {
            val query = UniqueSubscriptionQuery(
                purchaseToken = purchase.purchaseToken,
                orderNumber = purchase.orderNumber,
                userToken = user.token,
                subscriptionID = purchase.subscriptionID,
                type = purchase.type
            )
            claimSubscriptionPurchaseUseCase(query).onEach { result ->
                when (result) {
                    is Resource.Success -> {
                        // A successful claim completes the sign-in whatever flag it carries.
                        _pageState.value = _pageState.value.copy(
                            isLoading = false,
                            fromSocialLogin = true,
                            authResult = result.data?.copy(successful = true)
                        )
                    }

                    is Resource.Error -> {
                        // A failed claim still completes the sign-in with the original result.
                        _pageState.value = _pageState.value.copy(
                            isLoading = false,
                            fromSocialLogin = true,
                            authResult = authResult
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value = _pageState.value.copy(isLoading = true)
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    private fun getCountryList() {
        viewModelScope.launch {
            val list = getCountryListUseCase()
            // first() reads the stored values once.
            val countryCode = getCountryCodeUseCase().first()
            val isMobileLoginEnabled = getMobileLoginModeUseCase().first()
            val country = list.firstOrNull { countryCode.equals(it.countryCode, ignoreCase = true) }
            // Falls back to "961" when there is no match, as the other sign-in screens do.
            val code = country?.phoneCode ?: "961"
            _pageState.value = _pageState.value.copy(
                phoneCode = code,
                countryList = list,
                isLoginWithMobileEnabled = isMobileLoginEnabled
            )
        }
    }
}
