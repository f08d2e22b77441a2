/*
 * Keeps the profile screen's state as one Compose State of ProfilePageState. At construction, two
 * coroutines fill in the sub-profile, rental visibility and main user from the first values of the
 * use cases' flows. UI events arrive through onEvent, where profile switches and logout each
 * collect a use case flow and map its Loading, Success and Error states onto progress, success and
 * error fields. Both calls need the main user's token, so they do nothing until getMainUserData
 * has stored that user.
 */
package com.view.presentation.screens.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.LogoutQuery
import com.pelmebex.api.data.remote.query.TokenForProfileQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.useCases.GetRentalVisibilityUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.GetTokenForProfileUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.LogoutUseCase
import com.pelmebex.api.utils.UtilMethods
import com.view.presentation.navigation.Route
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ProfileScreenViewModel(
    private val getUserDataUseCase: GetUserDataUseCase,
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val getTokenForProfileUseCase: GetTokenForProfileUseCase,
    private val logoutUseCase: LogoutUseCase,
    private val getRentalVisibilityUseCase: GetRentalVisibilityUseCase
) : ViewModel() {

    /**
     * Stays null until the first user emission arrives; getTokenForProfile and callLogoutApi skip
     * their work while it is null.
     */
    private var userMainModel: UserModel? = null
    /**
     * Every update replaces the whole value with a copy, so observers of pageState see a new
     * object for each change.
     */
    private val _pageState: MutableState<ProfilePageState> = mutableStateOf(ProfilePageState())

    val pageState: State<ProfilePageState> = _pageState

    /**
     * The two loads run as separate coroutines in no fixed order; each copies the current value
     * when it writes, so the fields set by the other are kept.
     */
    init {
        getSubProfileData()
        getMainUserData()
    }


    fun onEvent(events: ProfilePageEvents) {
        when (events) {
            // Closes the invalid-token dialog and records the click in isClickedOnInvalidDialog so
            // the screen can react after the dialog closes.
            ProfilePageEvents.OnInvalidDialogCLicked -> _pageState.value =
                _pageState.value.copy(
                    showInvalidTokenDialog = false,
                    isClickedOnInvalidDialog = true
                )

            ProfilePageEvents.OnInvalidProfileDialogCLicked ->
                _pageState.value =
                    _pageState.value.copy(
                        showInvalidProfileTokenDialog = false
                    )


            ProfilePageEvents.OnSelectedProfileClicked -> Unit


            is ProfilePageEvents.OnProfileChanged -> getTokenForProfile(profileID = events.value.id)
            // Does nothing if the main user has not loaded yet.
            ProfilePageEvents.OnLogoutClicked -> callLogoutApi()

        }
    }


    private fun getSubProfileData() {
        viewModelScope.launch {
            // first() takes only one emission, so later changes to the sub-profile or rental
            // visibility do not reach the state.
            val subProfileData = getSubProfileDataUseCase.invoke().first()
            val rentalVisibility = getRentalVisibilityUseCase.invoke().first()
            _pageState.value =
                _pageState.value.copy(
                    selectedProfileModel = subProfileData,
                    shouldShowRentalPage = rentalVisibility,
                    // Rental history is hidden from the menu when rentals aren't visible
                    profileMenuList = if (rentalVisibility) profileMenuList else {
                        // When rentals are hidden, every menu entry whose route equals
                        // MyRentalHistoryScreen's route is dropped; all other entries keep their
                        // order.
                        profileMenuList.filter { it.route != Route.MyRentalHistoryScreen.route }
                            .toMutableList()
                    }
                )
        }
    }

    private fun getMainUserData() {
        viewModelScope.launch {
            // Cached here as well as in the state because the token and logout calls read the
            // token from this field.
            userMainModel = getUserDataUseCase.invoke().first()
            _pageState.value =
                _pageState.value.copy(
                    mainUserModel = userMainModel
                )
        }
    }

    private fun getTokenForProfile(profileID: String) {
        userMainModel?.let {
            // The query pairs the main user's token with the chosen profile's id.
            val query = TokenForProfileQuery.build(it.token, profileID)
            // Each profile change starts a new collection in viewModelScope, which is cancelled
            // when the ViewModel is cleared.
            getTokenForProfileUseCase.invoke(query).onEach { state ->
                when (state) {
                    is Resource.Success -> {
                        // Loading turns the progress dialog on; success or any failure path turns
                        // it off again.
                        state.data?.let { data ->
                            if (data.successful) {
                                _pageState.value =
                                    _pageState.value.copy(
                                        showProgressDialog = false,
                                        hasProfileSelectedSuccessfully = true
                                    )

                            } else errorDialog(data)

                        }
                    }

                    is Resource.Error -> _pageState.value = _pageState.value.copy(
                        showProgressDialog = false,
                        apiError = state.errorHandler
                    )

                    is Resource.Loading -> _pageState.value =
                        _pageState.value.copy(
                            showProgressDialog = true
                        )

                }
            }.launchIn(viewModelScope)
        }
    }


    /**
     * Compares case-insensitively, so "invalid_token" also matches INVALID_TOKEN. Messages other
     * than the two known ones become an UnknownError carrying the raw message, which also hides
     * the progress dialog.
     */
    private fun errorDialog(auth: AuthResult) {
        when {
            auth.errorMessage.equals("INVALID_TOKEN", true) -> _pageState.value =
                _pageState.value.copy(
                    showProgressDialog = false,
                    showInvalidTokenDialog = true
                )

            // Shows the profile dialog, which OnInvalidProfileDialogCLicked closes later.
            auth.errorMessage.equals("PROFILE_NOT_FOUND", true) -> {
                _pageState.value =
                    _pageState.value.copy(
                        showProgressDialog = false,
                        showInvalidProfileTokenDialog = true
                    )
            }

            else -> _pageState.value =
                _pageState.value.copy(
                    showProgressDialog = false,
                    apiError = ErrorHandler.UnknownError(message = auth.errorMessage)
                )
        }
    }


    private fun callLogoutApi() {
        userMainModel?.let {
            val logoutQuery = LogoutQuery(mainToken = it.token)
            // Follows the same Loading, Success and Error mapping as the profile token flow, with
            // hasLogoutSuccessfully set on success.
            logoutUseCase.invoke(logoutQuery).onEach { state ->
                when (state) {
                    is Resource.Success -> {
                        val authResult = state.data
                        // Logs the raw result before it is checked, so a null result is logged
                        // too.
                        UtilMethods.logMethod("login1234_authResult", authResult)
                        authResult?.let { result ->
                            if (result.successful) {
                                _pageState.value = _pageState.value.copy(
                                    showProgressDialog = false,
                                    hasLogoutSuccessfully = true
                                )
                            } else errorDialog(result)
                        }
                    }

                    is Resource.Error -> {
                        // Transport or parsing failures are passed to the screen unchanged through
                        // apiError.
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = false,
                            apiError = state.errorHandler
                        )
                    }

                    is Resource.Loading ->
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = true
                        )
                }
            }.launchIn(viewModelScope)
        }
    }
}
