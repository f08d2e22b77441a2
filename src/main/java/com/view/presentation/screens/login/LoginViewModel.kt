package com.view.presentation.screens.login

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.AuthorizePinQuery
import com.pelmebex.api.data.remote.query.LoginWithIdentifierQuery
import com.pelmebex.api.data.remote.query.UniqueSubscriptionQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.PurchaseInfoModel
import com.pelmebex.api.domain.models.ValidationResult
import com.pelmebex.api.domain.useCases.AuthorizedPinUseCase
import com.pelmebex.api.domain.useCases.ClaimSubscriptionPurchaseUseCase
import com.pelmebex.api.domain.useCases.GetCountryCodeUseCase
import com.pelmebex.api.domain.useCases.GetCountryListUseCase
import com.pelmebex.api.domain.useCases.GetMobileLoginModeUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.LoginUseCase
import com.pelmebex.api.domain.useCases.LoginWithEmailUseCase
import com.pelmebex.api.domain.useCases.LoginWithIdentifierUseCase
import com.pelmebex.api.domain.useCases.ValidateEmailUseCase
import com.pelmebex.api.domain.useCases.ValidateMobileNumberUseCase
import com.pelmebex.api.utils.UtilMethods
import com.view.MyApplication
import com.view.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Password step of sign-in. The identifier (mobile or email) comes from the first step; the login
 * result is published as authResult. Before that, an unsubscribed account's store purchase is
 * claimed, and a TV pin carried from a link is authorised.
 */
class LoginViewModel(
    private val pin: String = "",
    mobileNumber: String = "",
    phoneCode: String = "",
    email: String = "",
    _isLoginWithMobileSelected: Boolean = false,
    private val validateMobileNumberUseCase: ValidateMobileNumberUseCase,
    private val emailUseCase: ValidateEmailUseCase,
    private val getCountryListUseCase: GetCountryListUseCase,
    private val getCountryCodeUseCase: GetCountryCodeUseCase,
    private val getMobileLoginModeUseCase: GetMobileLoginModeUseCase,
    private val loginUseCase: LoginUseCase,
    private val loginWithEmailUseCase: LoginWithEmailUseCase,
    private val loginWithIdentifierUseCase: LoginWithIdentifierUseCase,
    private val authorizedPinUseCase: AuthorizedPinUseCase,
    private val getUserDataUseCase: GetUserDataUseCase,
    private val claimSubscriptionPurchaseUseCase: ClaimSubscriptionPurchaseUseCase,
) : ViewModel() {

    internal val _loginPageState = mutableStateOf(
        LoginPageState(
            mobileNumber = mobileNumber,
            phoneCode = phoneCode,
            email = email,
            isLoginWithMobileSelected = _isLoginWithMobileSelected
        )
    )
    val loginPageState: State<LoginPageState> = _loginPageState

    init {
        getCountryList()
    }

    fun onEvent(events: LoginPageEvents) {
        when (events) {
            is LoginPageEvents.OnLoginModeChanged -> {
                _loginPageState.value = _loginPageState.value.copy(
                    isLoginWithMobileSelected = events.isMobileSelected
                )
            }

            is LoginPageEvents.OnEmailChanged -> {
                _loginPageState.value = _loginPageState.value.copy(
                    email = events.value,
                    emailError = null
                )
            }

            is LoginPageEvents.OnMobileNumberChanged -> {
                _loginPageState.value = _loginPageState.value.copy(
                    mobileNumber = events.value,
                    mobileNumberError = null
                )
            }

            is LoginPageEvents.OnPhoneCodeChanged -> {
                _loginPageState.value = _loginPageState.value.copy(phoneCode = events.value)
            }

            is LoginPageEvents.OnPasswordChanged -> {
                _loginPageState.value = _loginPageState.value.copy(
                    password = events.value,
                    passwordError = null
                )
            }

            LoginPageEvents.OnSubmitClicked -> {
                submitData()
            }

            LoginPageEvents.OnTVLoginConfirmationDialogClicked -> {
                // Closing the TV popup lets the screen go on with the successful result.
                _loginPageState.value = _loginPageState.value.copy(
                    showTVLoginSuccessConfirmationDialog = false
                )
            }

            LoginPageEvents.ResetAuthResult -> {
                _loginPageState.value = _loginPageState.value.copy(
                    authResult = null,
                    apiError = null
                )
            }
        }
    }

    private fun submitData() {
        val identifierResult = if (loginPageState.value.isLoginWithMobileSelected) {
            validateMobileNumberUseCase.execute(loginPageState.value.mobileNumber)
        } else {
            emailUseCase.execute(loginPageState.value.email)
        }
        val passwordResult = ValidationResult(
            successful = loginPageState.value.password.isNotBlank(),
            errorMessageId = if (loginPageState.value.password.isNotBlank()) null else R.string.error_fill_the_field
        )
        val hasError = listOf(identifierResult, passwordResult).any { !it.successful }
        if (hasError) {
            _loginPageState.value = if (loginPageState.value.isLoginWithMobileSelected) {
                _loginPageState.value.copy(
                    mobileNumberError = identifierResult.errorMessageId,
                    passwordError = passwordResult.errorMessageId
                )
            } else {
                _loginPageState.value.copy(
                    emailError = identifierResult.errorMessageId,
                    passwordError = passwordResult.errorMessageId
                )
            }
            return
        }
        callLoginApi()
    }

    /**
     * Logs in with the identifier of the first step: phoneCode + number in mobile mode, the email
     * otherwise. A refused login keeps the user model, whose token device management needs.
     */
    private fun callLoginApi() {
        val identifier = if (loginPageState.value.isLoginWithMobileSelected) {
            loginPageState.value.phoneCode + loginPageState.value.mobileNumber
        } else {
            loginPageState.value.email
        }
        val query = LoginWithIdentifierQuery(
            identifier = identifier,
            password = loginPageState.value.password
        )
        loginWithIdentifierUseCase(query).onEach { resource ->
            when (resource) {
                is Resource.Success -> {
                    val authResult = resource.data
                    UtilMethods.logMethod("login1234_authResultModel", authResult)
                    val isSubscribed = authResult?.userModel?.isSubscribed == true
                    if (!isSubscribed && authResult?.successful == true) {
                        // Logged in but not subscribed: look for a store purchase to claim.
                        checkAndroidSubscription(authResult)
                    } else {
                        publishLoginResult(authResult)
                    }
                }

                is Resource.Error -> {
                    _loginPageState.value = _loginPageState.value.copy(
                        isLoading = false,
                        apiError = resource.errorHandler,
                        authResult = AuthResult(
                            successful = false,
                            errorMessage = resource.errorHandler?.dynamicMessage
                        )
                    )
                }

                is Resource.Loading -> {
                    _loginPageState.value = _loginPageState.value.copy(isLoading = true)
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * A successful login with a TV pin authorises the TV first; otherwise the result is shown.
     */
    private fun publishLoginResult(authResult: AuthResult?) {
        if (authResult?.successful == true && pin.isNotEmpty()) {
            callTVAuthorizationApi()
        } else {
            _loginPageState.value = _loginPageState.value.copy(
                isLoading = false,
                isLoginSuccessfully = authResult?.successful == true,
                authResult = authResult
            )
        }
    }

    private fun callTVAuthorizationApi() {
        viewModelScope.launch {
            // The pin is authorised with the token of the user just stored by the login.
            val userModel = getUserDataUseCase().first()
            if (userModel == null) {
                _loginPageState.value = _loginPageState.value.copy(isLoading = false)
                return@launch
            }
            val query = AuthorizePinQuery(pin = pin, token = userModel.token)
            UtilMethods.logMethod("login1234_query", query)
            authorizedPinUseCase(query, userModel).onEach { resource ->
                applyTVAuthorizationResult(resource)
                // A TV that was signed in is confirmed in a popup before the screen moves on.
                if (resource is Resource.Success && resource.data?.successful == true) {
                    _loginPageState.value = _loginPageState.value.copy(
                        showTVLoginSuccessConfirmationDialog = true
                    )
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Billing errors and an empty purchase list publish the unchanged login result, so login still
     * finishes when billing is unavailable.
     */
    private fun checkAndroidSubscription(authResult: AuthResult) {
        _loginPageState.value = _loginPageState.value.copy(isLoading = true)
        MyApplication.iapHelper.startConnection(
            onReady = {
                MyApplication.iapHelper.fetchActivePurchases(
                    onSuccess = { purchase ->
                        viewModelScope.launch {
                            checkAndroidSubscriptionPurchase(purchase, authResult)
                        }
                    },
                    onError = { error ->
                        UtilMethods.logMethod("okhttp_IAP123_", "checkAndroidSubscription: $error")
                        publishLoginResult(authResult)
                    }
                )
            },
            onError = {
                publishLoginResult(authResult)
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
                    // Either way the login itself has succeeded; a failed claim keeps the
                    // original result.
                    is Resource.Success -> publishLoginResult(result.data?.copy(successful = true))
                    is Resource.Error -> publishLoginResult(authResult)
                    is Resource.Loading -> {
                        _loginPageState.value = _loginPageState.value.copy(isLoading = true)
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
            // A phone code carried from the first step is kept; otherwise the stored country's
            // code is used, falling back to "961" like the other sign-in screens.
            val code = loginPageState.value.phoneCode.ifEmpty {
                list.firstOrNull { countryCode.equals(it.countryCode, ignoreCase = true) }?.phoneCode ?: "961"
            }
            _loginPageState.value = _loginPageState.value.copy(
                phoneCode = code,
                countryList = list,
                isLoginWithMobileEnabled = isMobileLoginEnabled
            )
        }
    }
}
