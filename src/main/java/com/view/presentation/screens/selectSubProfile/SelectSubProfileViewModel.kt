/*
 * Backs the screen where the signed-in user picks one of their sub-profiles, holding everything it
 * shows in one Compose state object that each handler replaces with a copy. Construction loads the
 * stored user, fetches profile details with that user's token, and publishes the profile list.
 * onEvent turns UI events into state changes or into token-for-profile and logout calls. The three
 * network flows share userMainModel for the token and route failed results through errorDialog,
 * which picks the dialog flag from the error text.
 */
package com.view.presentation.screens.selectSubProfile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.LogoutQuery
import com.pelmebex.api.data.remote.query.ProfileDetailQuery
import com.pelmebex.api.data.remote.query.TokenForProfileQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.useCases.GetMainProfileDetailUseCase
import com.pelmebex.api.domain.useCases.GetTokenForProfileUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.LogoutUseCase
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class SelectSubProfileViewModel(
    isEditModeOn: Boolean = false,
    private val getUserDataUseCase: GetUserDataUseCase,
    private val getProfileDetailUseCase: GetMainProfileDetailUseCase,
    private val getTokenForProfileUseCase: GetTokenForProfileUseCase,
    private val logoutUseCase: LogoutUseCase
) : ViewModel() {

    /**
     * Set only by getUserData from the first user-data emission; until then, and whenever that
     * emission is null, profile selection and logout find no token and do nothing.
     */
    private var userMainModel: UserModel? = null
    /**
     * The only mutable copy of the screen state; every handler replaces it with a copy so the
     * observing UI recomposes, starting with edit mode taken from the constructor argument.
     */
    private val _pageState: MutableState<SelectSubProfileState> =
        mutableStateOf(SelectSubProfileState(isEditModeOn = isEditModeOn))
    val pageState: State<SelectSubProfileState> = _pageState

    init {
        // Loading starts as soon as the ViewModel is created, so the screen needs no separate
        // start event.
        getUserData()
    }

    fun onEvent(events: SelectSubProfileEvents) {
        when (events) {
            // Flips edit mode; pageState reads the same state object as _pageState, so the value
            // negated is the current one.
            SelectSubProfileEvents.OnEditButtonCLicked -> {
                _pageState.value = _pageState.value.copy(
                    isEditModeOn = !pageState.value.isEditModeOn
                )
            }

            is SelectSubProfileEvents.OnProfileClicked -> {
                val model = events.model
                // The add tile carries the sentinel id "ADD", so it is routed to
                // selectedProfileStr instead of requesting a token for a profile that does not
                // exist.
                if (model.id == "ADD") {
                    _pageState.value = _pageState.value.copy(
                        selectedProfileStr = "",
                    )
                } else {
                    getTokenForProfile(model.id)
                }
            }

            is SelectSubProfileEvents.OnProfileEditButtonClicked -> {
                val profile = events.model
                // Editing a real profile stores its id in selectedProfileStr; AfterProfileClicked
                // later clears it to null, so the UI can act on each selection once.
                _pageState.value = _pageState.value.copy(
                    selectedProfileStr = profile.id,
                )
            }

            SelectSubProfileEvents.OnInvalidDialogCLicked -> {
                _pageState.value = _pageState.value.copy(
                    isClickedOnInvalidDialog = true,
                )
            }

            SelectSubProfileEvents.AfterProfileClicked -> {
                _pageState.value = _pageState.value.copy(
                    selectedProfileStr = null
                )
            }

            // Back does not leave the screen directly; it only asks to confirm logout, and the
            // logout call runs only after the Yes event.
            SelectSubProfileEvents.OnBackPressed -> {
                _pageState.value = _pageState.value.copy(
                    showLogoutDialog = true
                )
            }

            SelectSubProfileEvents.OnLogoutDialogDismissClicked -> {
                _pageState.value = _pageState.value.copy(
                    showLogoutDialog = false
                )
            }

            SelectSubProfileEvents.OnLogoutDialogYesClicked -> {
                callLogoutApi()
            }

            SelectSubProfileEvents.OnInvalidProfileDialogCLicked -> {
                // Hiding the profile-not-found dialog also reloads the user data, so a stale
                // profile list is refreshed; each reload starts another collector of the
                // profile-detail flow.
                _pageState.value = _pageState.value.copy(
                    showInvalidProfileTokenDialog = false,
                )
                getUserData()
            }
        }
    }


    private fun getUserData() {

        viewModelScope.launch {
            // Takes only the first emission of the user-data flow, so later changes to the stored
            // user do not update this field.
            userMainModel = getUserDataUseCase.invoke().first()

            UtilMethods.logMethod("login1234_userData", userMainModel)

            userMainModel?.let { tokenItem ->
                val query = ProfileDetailQuery.build(tokenItem.token)
                UtilMethods.logMethod("login1234_", query)

                // launchIn collects the flow in its own coroutine, so this launch block returns at
                // once while Loading, Success and Error keep arriving in the handlers below.
                getProfileDetailUseCase.invoke(ProfileDetailQuery.build(tokenItem.token))
                    .onEach { resource ->
                        when (resource) {
                            is Resource.Success -> {
                                resource.data?.let { authResult ->
                                    if (authResult.successful) {
                                        // Reads the stored user again after a successful detail
                                        // call instead of reusing userMainModel, so the list shown
                                        // comes from the data stored at that moment.
                                        getUserDataUseCase.invoke().first()
                                            ?.let { userTokenModel ->
                                            // Placeholder tile for adding a new profile
                                            // Adds the add-profile tile only while fewer than
                                            // four real profiles exist. For example, three
                                            // profiles show four tiles, and four profiles show
                                            // four tiles with no add tile.
                                            val profiles = if (userTokenModel.profiles.size < 4) {
                                                userTokenModel.profiles + ProfileModel(
                                                    id = "ADD",
                                                    username = "ADD",
                                                    firstname = "",
                                                    characterID = "",
                                                    characterIcon = "",
                                                    profileToken = "",
                                                    profileType = "ADD",
                                                    characterModel = null
                                                )
                                            } else {
                                                userTokenModel.profiles
                                            }

                                            // Only a successful result with a non-null user
                                            // reaches this update; a null user here leaves
                                            // isPageLoading unchanged.
                                            _pageState.value = _pageState.value.copy(
                                                isPageLoading = false,
                                                userModel = userTokenModel.copy(profiles = profiles),
                                            )
                                        }
                                    } else {
                                        errorDialog(authResult)
                                    }
                                }
                            }

                            is Resource.Error -> {
                                // Clears userModel on error, so the screen shows the error with no
                                // list left over from an earlier load.
                                _pageState.value = _pageState.value.copy(
                                    isPageLoading = false,
                                    apiError = resource.errorHandler,
                                    userModel = null,
                                )
                            }

                            is Resource.Loading -> {
                                _pageState.value = _pageState.value.copy(
                                    isPageLoading = true,
                                )
                            }
                        }
                    }.launchIn(viewModelScope)
            } ?: run {
                // With no stored user, the whole state is replaced with a new object rather than
                // copied, so every field not named here, edit mode included, goes back to its
                // constructor default.
                _pageState.value = SelectSubProfileState(
                    isPageLoading = false,
                    showInvalidTokenDialog = true,
                )
            }

        }

    }

    /**
     * Exchanges the main token and the chosen profile id for that profile's token; the outcome
     * reaches the UI only through hasProfileSelectedSuccessfully, showProgressDialog and the error
     * flags.
     */
    private fun getTokenForProfile(profileID: String) {
        userMainModel?.let {
            val query = TokenForProfileQuery.build(it.token, profileID)

            getTokenForProfileUseCase.invoke(query).onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        resource.data?.let { authResult ->
                            if (authResult.successful) {
                                // Success hides the progress dialog and raises
                                // hasProfileSelectedSuccessfully, which the UI observes to move
                                // on.
                                _pageState.value = _pageState.value.copy(
                                    showProgressDialog = false,
                                    hasProfileSelectedSuccessfully = true,
                                )
                            } else {
                                errorDialog(authResult)
                            }
                        }
                    }

                    is Resource.Error -> {
                        // A transport or API error hides the progress dialog and exposes the error
                        // handler, but keeps the current profile list on screen.
                        _pageState.value = _pageState.value.copy(
                            apiError = resource.errorHandler,
                            showProgressDialog = false,
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = true
                        )
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Shared by all three flows for results that arrived but were not successful; each branch also
     * stops page loading and the progress dialog, so the screen is never left waiting.
     */
    private fun errorDialog(authResult: AuthResult) {
        when {
            // Matching ignores case, so "invalid_token" also takes this branch; it raises the
            // invalid-token dialog without setting apiError.
            authResult.errorMessage.equals("INVALID_TOKEN", true) -> {
                _pageState.value = _pageState.value.copy(
                    isPageLoading = false,
                    showProgressDialog = false,
                    showInvalidTokenDialog = true
                )
            }

            // A missing profile gets its own dialog; dismissing it sends
            // OnInvalidProfileDialogCLicked, which reloads the user data.
            authResult.errorMessage.equals("PROFILE_NOT_FOUND", true) -> {
                _pageState.value = _pageState.value.copy(
                    isPageLoading = false,
                    showProgressDialog = false,
                    showInvalidProfileTokenDialog = true
                )
            }

            else -> {
                // Any other text, for example "SERVER_BUSY", is wrapped as an unknown error whose
                // message is the raw errorMessage.
                _pageState.value = _pageState.value.copy(
                    isPageLoading = false,
                    apiError = ErrorHandler.UnknownError(message = authResult.errorMessage),
                    showProgressDialog = false
                )
            }
        }
    }


    /**
     * Logs the main session out; it runs only after the user confirms the logout dialog, and it
     * needs userMainModel to be loaded.
     */
    private fun callLogoutApi() {
        userMainModel?.let {
            val query = LogoutQuery(mainToken = it.token)
            UtilMethods.logMethod("login1234_query", query)

            logoutUseCase.invoke(query).onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        // A Success with null data changes no state, so the progress dialog raised
                        // by Loading stays visible.
                        resource.data.let { authResult ->
                            UtilMethods.logMethod("login1234_authResult", authResult)
                            authResult?.let { authResult1 ->
                                if (authResult1.successful) {
                                    // hasSuccessfullyLogout is the only signal the UI gets that
                                    // the logout went through.
                                    _pageState.value = _pageState.value.copy(
                                        showProgressDialog = false,
                                        hasSuccessfullyLogout = true
                                    )
                                } else {
                                    errorDialog(authResult1)
                                }
                            }

                        }
                    }

                    is Resource.Error -> {
                        _pageState.value = _pageState.value.copy(
                            apiError = resource.errorHandler,
                            showProgressDialog = false,
                        )
                    }

                    is Resource.Loading -> {
                        // Loading swaps the confirmation dialog for the progress dialog, so the
                        // user cannot confirm the logout twice while it runs.
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = true,
                            showLogoutDialog = false
                        )
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

}
