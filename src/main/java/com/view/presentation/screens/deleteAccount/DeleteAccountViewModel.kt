/*
 * Runs the delete-account screen: it loads the user model once at construction, checks the entered
 * password and subscription state, asks for confirmation, then calls the delete use case with
 * either the password or a Google ID token. All UI state lives in one Compose State object that is
 * replaced by a copy on each change. The cached user model supplies the main token, the
 * subscription check and any stored social token. A deletion needs two steps: a submit or Google
 * button event opens the dialog and sets selectedSource, then a confirming
 * OnConfirmationOnDeleteProfile event sends the request. Results come back as isLoading, apiError,
 * authResult or showInvalidTokenDialog, which ResetAuthResult clears.
 */
package com.view.presentation.screens.deleteAccount

import android.app.Activity
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.DeleteAccountQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.models.ValidationResult
import com.pelmebex.api.domain.useCases.DeleteMainAccountUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.presentation.screens.loginParent.GoogleAuthUiClient
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class DeleteAccountViewModel(
    private val googleClient: GoogleAuthUiClient,
    private val getUserDataUseCase: GetUserDataUseCase,
    private val deleteMainAccountUseCase: DeleteMainAccountUseCase
): ViewModel() {

    /**
     * Each update assigns a new copy rather than mutating fields, so Compose sees a changed value
     * and recomposes.
     */
    private val _pageState = mutableStateOf(DeleteAccountPageState())
    val pageState: State<DeleteAccountPageState> = _pageState

    /**
     * Stays null until the coroutine in getMainUserData finishes, so events that arrive earlier
     * see no token, no subscription flag and no social token.
     */
    private var userMainModel: UserModel? = null

    init {

        // Starts the user load at construction so the model is usually ready before the user
        // submits.
        getMainUserData()
    }

    fun onEvent(events: DeleteAccountPageEvents) {
        when (events) {

            is DeleteAccountPageEvents.OnPasswordChanged -> {
                // Editing the password clears any earlier validation error straight away.
                _pageState.value = _pageState.value.copy(
                    password = events.value,
                    passwordError = null
                )
            }

            DeleteAccountPageEvents.OnSubmitClicked -> {
                submitData()
            }

            is DeleteAccountPageEvents.OnGoogleLoginClicked -> {
                // Only opens the dialog and marks the Google source; no token is requested until
                // the user confirms.
                _pageState.value = _pageState.value.copy(
                    showConfirmationDialog = true,
                    selectedSource = "gplus"
                )
            }

            DeleteAccountPageEvents.OnInvalidDialogCLicked -> {
                _pageState.value = _pageState.value.copy(
                    isClickedOnInvalidDialog = true,
                    showInvalidTokenDialog = false
                )
            }

            // Called once the screen has handled a result, so the same error or success is not
            // acted on again.
            DeleteAccountPageEvents.ResetAuthResult -> {
                _pageState.value = _pageState.value.copy(
                    apiError = null,
                    authResult = null
                )
            }

            is DeleteAccountPageEvents.OnConfirmationOnDeleteProfile -> {
                // selectedSource is set by the Google button and reset when the password is
                // submitted.
                if (events.shouldDelete){
                    // The source chosen by the last button decides which credential the request
                    // carries.
                    if (
                        pageState.value.selectedSource
                        ==
                        "gplus"
                    ) {

                        // Logs only whether a stored social token exists, never the token itself.
                        UtilMethods.logMethod("delete1234_", !userMainModel?.socialToken.isNullOrEmpty())

                        // Reuse the stored social token, otherwise ask Google for a fresh one
                        if (
                            userMainModel?.socialToken?.isNotEmpty() == true
                            ){

                            // callDeleteAccountApi reads the social token from page state, not
                            // from the model, so it must be copied in before the call.
                            _pageState.value = _pageState.value.copy(
                                socialAccessToken = userMainModel?.socialToken ?: ""
                            )

                            callDeleteAccountApi()

                        } else {
                            // With a null Activity, initializeGoogleSignUp does nothing and the
                            // dialog stays open.
                            initializeGoogleSignUp(events.mContext)
                        }

                    } else {
                        // Password path: submitData has already reset socialAccessToken, so the
                        // request carries the password.
                        callDeleteAccountApi()
                    }
                } else {
                    // Declining only hides the dialog; the password and source are kept for
                    // another try.
                    _pageState.value = _pageState.value.copy(
                        showConfirmationDialog = false
                    )
                }
            }
        }
    }

    /**
     * Checks in two stages and stops at the first failure. A blank password such as "  " gives
     * error_fill_the_field and skips the subscription check. "abc" with isSubscribed true gives
     * error_account_is_sunscribed.
     */
    private fun submitData(){

        var result = ValidationResult(
            successful = pageState.value.password.isNotBlank(),
            errorMessageId = if (pageState.value.password.isNotBlank()) null else {
                R.string.error_fill_the_field
            }
        )

        if (result.errorMessageId == null) {
            result = result.copy(
                successful = userMainModel?.isSubscribed == false,
                errorMessageId = if (userMainModel?.isSubscribed == true){
                    R.string.error_account_is_sunscribed
                } else {
                    null
                }
            )
        }

        // There is one result to check, and any() fails if it did not succeed.
        val hasError = listOf(
            result
        ).any { !it.successful }

       if (hasError) {
           _pageState.value = _pageState.value.copy(
               passwordError = result.errorMessageId
           )
           return
       } else {
           // Resets source and token to their defaults so a token from an earlier Google attempt
           // is not sent with the password.
           _pageState.value = _pageState.value.copy(
               showConfirmationDialog = true,
               selectedSource = DeleteAccountPageState().selectedSource,
               socialAccessToken = DeleteAccountPageState().socialAccessToken
           )
       }
    }

    private fun getMainUserData(){
        // first() takes only the first emitted model and stops collecting, so later changes to
        // user data are not seen here.
        viewModelScope.launch {
            val flow = getUserDataUseCase.invoke()
            userMainModel = flow.first()

            _pageState.value = _pageState.value.copy(
                userMainModel = userMainModel
            )

        }
    }

    /**
     * Builds the request from the current page state. Callers must set selectedSource and
     * socialAccessToken first, and a missing model sends an empty main token.
     */
    private fun callDeleteAccountApi(){
        val deleteAccountQuery = DeleteAccountQuery(
            password = pageState.value.password,
            mainToken = userMainModel?.token.orEmpty(),
            source = pageState.value.selectedSource,
            socialToken = pageState.value.socialAccessToken,
            cancellationSource = if (UtilMethods.isTablet()) "android tablet" else "android"
        )

        UtilMethods.logMethod("login1234_query", pageState.value.selectedSource)

        // Loading hides the dialog and shows progress. Success and Error each clear isLoading in
        // their own branch.
        deleteMainAccountUseCase.invoke(deleteAccountQuery)
            .onEach { result ->
                when(result) {
                    is Resource.Success -> {

                        val authResultModel = result.data

                        UtilMethods.logMethod("login1234_authResultModel", authResultModel)

                        authResultModel?.let {

                            if (it.successful) {
                                _pageState.value = _pageState.value.copy(
                                    isLoading = false,
                                    apiError = null,
                                    authResult = authResultModel
                                )
                            } else {
                                // The server answered but refused the deletion, so its error code
                                // is mapped to a screen state.
                                errorDialog(it)
                            }

                        }
                    }

                    is Resource.Error -> {
                        // Request-level failures carry their handler directly and drop any earlier
                        // authResult.
                        _pageState.value = _pageState.value.copy(
                            apiError = result.errorHandler,
                            isLoading = false,
                            authResult = null
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value = _pageState.value.copy(
                            isLoading = true,
                            apiError = null,
                            authResult = null,
                            showConfirmationDialog = false
                        )
                    }
                }

            }.launchIn(viewModelScope)
    }

    /**
     * Hides the confirmation dialog before the account chooser appears. getCredential suspends
     * until the user picks an account or the request fails, and any exception lands in the catch
     * below.
     */
    private fun initializeGoogleSignUp(mContext: Activity?) {

        mContext?.let {

            viewModelScope.launch {
                try {

                    _pageState.value = _pageState.value.copy(
                        showConfirmationDialog = false
                    )
                    val googleIdOption = googleClient.getGoogleIdOption(true)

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
                        // Other failures show the exception message through a generic error.
                        _pageState.value = _pageState.value.copy(
                            isLoading = false,
                            apiError = ErrorHandler.UnknownError(message = e.message)
                        )
                    }
                }
            }

        }
    }

    /**
     * Only custom credentials of the Google ID token type are used; any other credential type is
     * ignored, with no request and no state change.
     */
    private fun handleGoogleSignIn(result: GetCredentialResponse) {
        val credential = result.credential

        if (
            credential is CustomCredential
            &&
            credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
            try {
                // If parsing fails, the exception is only logged, so the delete request is not
                // sent and no error is shown.
                val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)

                UtilMethods.logMethod("google11123_idToken", googleIdTokenCredential.idToken.isNotEmpty())

                // The fresh token is stored before the call because the query is built from page
                // state.
                _pageState.value = _pageState.value.copy(
                    socialAccessToken = googleIdTokenCredential.idToken
                )
                callDeleteAccountApi()
            } catch (e: Exception) {
                UtilMethods.logMethod("google11123_eeee11", e)
            }
        }
    }

    /**
     * Matches server error codes regardless of case, so "invalid_token" takes the first branch and
     * shows the invalid-token dialog instead of a message. Unknown codes are shown as the raw
     * server text.
     */
    private fun errorDialog(auth: AuthResult) {
        when{
            auth.errorMessage
                .equals(
                    "INVALID_TOKEN",
                    ignoreCase = true
                )  -> {
                _pageState.value = _pageState.value.copy(
                    isLoading = false,
                    showInvalidTokenDialog = true
                )
            }

            auth.errorMessage
                .equals(
                    "NOT_VALID_SOCIAL_TOKEN",
                    ignoreCase = true
                )  -> {
                _pageState.value = _pageState.value.copy(
                    isLoading = false,
                    apiError = ErrorHandler.UnknownError(R.string.error_not_valid_social_token)
                )
            }

            auth.errorMessage
                .equals(
                    "NOT_VALID_PASSWORD",
                    ignoreCase = true
                )  -> {
                _pageState.value = _pageState.value.copy(
                    isLoading = false,
                    apiError = ErrorHandler.UnknownError(R.string.error_password_not_valid)
                )
            }

            else -> {
                _pageState.value = _pageState.value.copy(
                    isLoading = false,
                    apiError = ErrorHandler.UnknownError(message = auth.errorMessage)
                )
            }
        }
    }
}
