/*
 * Backs a change-password screen by holding the form in Compose state, checking the three password
 * fields locally and only then sending the old and new passwords with the stored user token to the
 * server. Construction launches a one-shot read of user data whose token is attached to the later
 * request. UI events enter through onEvent, which either edits one field and clears its error or
 * starts submission. The server reply streams back as Loading, Success or Error resources, each
 * replacing the page state. Failed results are sorted by message into an invalid-token dialog, a
 * wrong-current-password error or a generic error.
 */
package com.view.presentation.screens.myAccount

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.ChangePasswordQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.models.ValidationResult
import com.pelmebex.api.domain.useCases.ChangePasswordUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.ValidateConfirmPasswordUseCase
import com.pelmebex.api.domain.useCases.ValidatePasswordUseCase
import com.pelmebex.api.utils.UtilMethods

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ChangePasswordViewModel(
    private val validatePasswordUseCase:ValidatePasswordUseCase,
    private val validateConfirmPasswordUseCase: ValidateConfirmPasswordUseCase,
    private val getUserDataUseCase: GetUserDataUseCase,
    private val changePasswordUseCase: ChangePasswordUseCase,
) : ViewModel(){

    /**
     * Every update assigns a fresh copy of the state, so readers of pageState see each change as a
     * new value.
     */
    private val _pageState = mutableStateOf(ChangePasswordPageState())
    val pageState: State<ChangePasswordPageState> = _pageState

    /**
     * Set asynchronously by getMainUserData and null until that read finishes, so a submit made
     * earlier sends an empty token.
     */
    private var userMainModel: UserModel? = null

    init {
        getMainUserData()
    }

    fun onEvent(events: ChangePasswordPageEvents){
        when(events){
            is ChangePasswordPageEvents.OnConfirmPasswordChanged -> {
                // Editing a field clears only that field's error; errors on the other fields stay
                // until the next submit.
                _pageState.value = pageState.value.copy(
                    confirmPassword = events.value,
                    confirmPasswordError = null
                )
            }
            is ChangePasswordPageEvents.OnCurrentPasswordChanged -> {
                _pageState.value = pageState.value.copy(
                    currentPassword = events.value,
                    currentPasswordError = null
                )
            }
            is ChangePasswordPageEvents.OnPasswordChanged -> {
                _pageState.value = pageState.value.copy(
                    password = events.value,
                    passwordError = null
                )
            }
            is ChangePasswordPageEvents.OnSubmitClicked -> {
                submitData()
            }
            is ChangePasswordPageEvents.OnInvalidDialogCLicked -> {
                // Hides the invalid-token dialog and records that the user dismissed it.
                _pageState.value = pageState.value.copy(
                   isClickedOnInvalidDialog = true,
                   showInvalidTokenDialog = false
                )
            }
            is ChangePasswordPageEvents.ResetAuthResult -> {
                // Clears the last server outcome and error without touching isLoading.
                _pageState.value = pageState.value.copy(
                    authResult = null,
                    apiError = null,
                )
            }
        }
    }

    private fun submitData(){
        // The current password only has to be non-blank here; whether it is correct is learned
        // only from the server's "Old password wrong" reply.
        val currentPasswordResult = ValidationResult(
            //checking that currentPassword field is not blank
            successful = !pageState.value.currentPassword.isBlank(),
            errorMessageId = if (!pageState.value.currentPassword.isBlank()){
                null
            }else{
                com.view.R.string.error_fill_the_field
            }
        )

        val passwordResult = validatePasswordUseCase.execute(pageState.value.password)
        val confirmPasswordResult = validateConfirmPasswordUseCase.execute(pageState.value.password,pageState.value.confirmPassword)

        // All three checks run before this test, so every failing field gets its error at once,
        // e.g. a blank current password and a mismatched confirmation are shown together.
        val hasErrors = listOf(currentPasswordResult,passwordResult,confirmPasswordResult).any {
            !it.successful
        }

        if (hasErrors){
            // Passing results carry null ids, so this also clears errors on fields that are now
            // valid.
            _pageState.value = pageState.value.copy(
                currentPasswordError = currentPasswordResult.errorMessageId,
                passwordError = passwordResult.errorMessageId,
                confirmPasswordError = confirmPasswordResult.errorMessageId
            )
            return
        }
        callChangePasswordApi()
    }

    private fun getMainUserData(){
        viewModelScope.launch {
            // first() takes only the first emitted user and stops collecting, so later changes to
            // stored user data are not seen.
            getUserDataUseCase().first().let {
                userMainModel = it
            }
        }
    }

    private fun callChangePasswordApi(){
        // Falls back to an empty token when user data has not loaded yet.
        val queryData = ChangePasswordQuery(
            oldPassword = pageState.value.currentPassword,
            newPassword = pageState.value.password,
            mainToken = userMainModel?.token ?: ""
        )

        //Here we are calling change Pass Api to send the data to the server and response will emmited as a Flow
        changePasswordUseCase(queryData).onEach { resource ->
            when(resource){
                is Resource.Success -> {
                    UtilMethods.logMethod("login1234_authResultModel",resource.data)
                    // A Success with null data changes nothing, leaving isLoading as the Loading
                    // branch set it.
                    resource.data?.let { authResultModel ->
                        if (authResultModel.successful){
                            _pageState.value = pageState.value.copy(
                                isLoading = false,
                                apiError = null,
                                authResult = authResultModel,
                            )
                        }else{
                            errorDialog(authResultModel)
                        }
                    }
                }
                is Resource.Error -> {
                    // Request failures go into apiError and drop any earlier authResult.
                    _pageState.value = pageState.value.copy(
                        isLoading = false,
                        apiError = resource.errorHandler,
                        authResult = null,
                    )
                }
                is Resource.Loading ->{
                    // Loading clears both outcomes so a result from a previous submit is not shown
                    // while this one runs.
                    _pageState.value = pageState.value.copy(
                        isLoading = true,
                        apiError = null,
                        authResult = null,
                    )
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * @errorDialog maps the error message of a failed AuthResult to the page state
     */
    private fun errorDialog(auth:AuthResult){
        val errorMessage = auth.errorMessage
        //Checking Errors (case-insensitive)
        when{
            // Matching ignores case, so "invalid_token" also opens the dialog, but a message that
            // merely contains the text does not.
            errorMessage.equals("INVALID_TOKEN", ignoreCase = true) -> {
                _pageState.value = pageState.value.copy(
                    isLoading = false,
                    showInvalidTokenDialog = true
                )
            }
            //Checking that current password is wrong
            errorMessage.equals("Old password wrong", ignoreCase = true) -> {
                // This reply is mapped to a string resource id instead of showing the server's
                // text.
                _pageState.value = pageState.value.copy(
                    isLoading = false,
                    apiError = ErrorHandler.UnknownError(
                        errorId = com.view.R.string.error_current_password_is_wrong
                    ),
                )
            }
            else ->{
                // Any other server message is passed through as raw text in a generic error.
                _pageState.value = pageState.value.copy(
                    isLoading = false,
                    apiError = ErrorHandler.UnknownError(
                        message = errorMessage
                    ),
                )
            }
        }
    }
}
