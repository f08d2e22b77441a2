/*
 * Drives a screen for creating, editing or deleting a sub-profile and for logging out, keeping one
 * CreateSubProfileState in a Compose state that the UI reads and that onEvent and the request
 * handlers replace with copies. Construction either loads the main user, or in edit mode with a
 * profile ID loads the main user, switches to that profile's token and fills the form from the
 * sub-profile data; the avatar list is fetched in both cases. Each request is a use case returning
 * a flow of Resource values collected in viewModelScope: Loading raises a flag, Error stores
 * apiError, and an unsuccessful AuthResult goes through errorDialog. The main user model is kept
 * in a private field that the create, delete and logout requests read later.
 */
package com.view.presentation.screens.createSubProfile

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.AvatarListQuery
import com.pelmebex.api.data.remote.query.CreateProfileQuery
import com.pelmebex.api.data.remote.query.DeleteSubProfileQuery
import com.pelmebex.api.data.remote.query.LogoutQuery
import com.pelmebex.api.data.remote.query.TokenForProfileQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.models.ValidationResult
import com.pelmebex.api.domain.useCases.CreateSubProfileUseCase
import com.pelmebex.api.domain.useCases.DeleteSubProfileUseCase
import com.pelmebex.api.domain.useCases.GetAvatarListUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.GetTokenForProfileUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.LogoutUseCase
import com.pelmebex.api.domain.useCases.UpdateSubProfileUseCase
import com.pelmebex.api.domain.useCases.ValidateNameUseCase
import com.pelmebex.api.utils.UtilMethods
import com.view.R

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * fromRegistration and isEditModeOn are copied into the initial state for the UI;
 * selectedSubProfileStr is treated as a profile ID only when edit mode is on and it is non-empty.
 */
class CreateSubProfileViewModel(
    private val fromRegistration: Boolean = false,
    private val isEditModeOn: Boolean,
    private val selectedSubProfileStr: String,
    private val getUserDataUseCase: GetUserDataUseCase,
    private val createSubProfileUseCase: CreateSubProfileUseCase,
    private val updateSubProfileUseCase: UpdateSubProfileUseCase,
    private val deleteSubProfileUseCase: DeleteSubProfileUseCase,
    private val getAvatarListUseCase: GetAvatarListUseCase,
    private val validateNameUseCase: ValidateNameUseCase,
    private val getTokenForProfileUseCase: GetTokenForProfileUseCase,
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val logoutUseCase: LogoutUseCase
) : ViewModel() {


    /**
     * Every handler reads the current value and writes back a copy with a few fields changed, so
     * fields it does not name keep their values; pageState exposes this read-only to the UI.
     */
    private val _pageState = mutableStateOf(CreateSubProfileState(isEditModeOn = isEditModeOn, fromRegistration = fromRegistration))
    val pageState: State<CreateSubProfileState> = _pageState

    /**
     * Filled from the first emission of the user data flow by getUserMainModel or
     * getTokenForProfile; it stays null until that coroutine resumes, and createProfile,
     * deleteProfile and callLogoutApi read whatever it holds at call time.
     */
    private var userMainModel: UserModel? = null

    private var selectedSubProfileModel: ProfileModel? = null

    /**
     * Edit mode with an empty profile ID takes the create-mode path, so the form starts from the
     * initial state with no profile loaded.
     */
    init {
        if (isEditModeOn && selectedSubProfileStr.isNotEmpty()) {
            getTokenForProfile(selectedSubProfileStr)
        } else {
            getUserMainModel()
        }
        // Runs in both branches; the branches and this call launch separate coroutines, so the
        // avatar list and the profile data may arrive in either order.
        getAvatarList()
    }


    /**
     * Single entry point for UI events; most branches only flip state flags, and only save, avatar
     * retry, delete confirmation and logout confirmation start requests.
     */
    fun onEvent(events: CreateSubProfileEvents) {

        when (events) {
            CreateSubProfileEvents.OnAvatarPageClosed -> _pageState.value = _pageState.value.copy(
                isAvatarPageOpen = false
            )
            // Starts a new collection of the avatar flow with the same query; a Success replaces
            // characterList.
            CreateSubProfileEvents.OnAvatarRetryClicked -> getAvatarList()
            is CreateSubProfileEvents.OnCharacterChanged -> {
                UtilMethods.logMethod("login1234_OnCharacterChanged_model", events.model)
                // Choosing an avatar fills all character fields together, clears any error set by
                // submitForm and closes the avatar page in one state write.
                _pageState.value = _pageState.value.copy(
                    characterID = events.model.id,
                    characterIconUrl = events.model.getImageUrl(),
                    characterName = events.model.fullName,
                    characterError = null,
                    isAvatarPageOpen = false
                )
            }

            is CreateSubProfileEvents.OnDeleteProfileClicked -> _pageState.value = _pageState.value.copy(
                showDeleteProfileConfirmationDialog = true,
            )
            // The same dialog click ends the screen in edit mode but only records the click in
            // create mode.
            CreateSubProfileEvents.OnInvalidDialogCLicked -> {
                if (isEditModeOn) {
                    _pageState.value = _pageState.value.copy(
                        shouldExitPage = true
                    )
                } else {
                    _pageState.value = _pageState.value.copy(
                        isClickedOnInvalidDialog = true
                    )
                }
            }

            is CreateSubProfileEvents.OnNameChanged -> _pageState.value = _pageState.value.copy(
                name = events.value,
                nameError = null
            )

            CreateSubProfileEvents.OnOpenCharacterListClicked -> _pageState.value = _pageState.value.copy(
                isAvatarPageOpen = true,
            )

            // Validation runs synchronously here, before any request is started.
            CreateSubProfileEvents.OnSaveButtonCLicked -> submitForm()

            // Clears only the shared apiError field, which all requests write on failure.
            CreateSubProfileEvents.ResetAuthResult -> _pageState.value =  _pageState.value.copy(
                apiError = null,
            )
            CreateSubProfileEvents.ResetCharacterError -> _pageState.value =  _pageState.value.copy(
                characterError = null,
            )
            is CreateSubProfileEvents.OnConfirmationOnDeleteProfile -> {
                // Confirming starts the delete, whose Loading state closes the dialog; declining
                // closes it directly.
                if (events.shouldDelete) deleteProfile()
                else _pageState.value = _pageState.value.copy(
                    showDeleteProfileConfirmationDialog = false,
                )

            }

            // Back does not leave the screen; it opens the logout question instead.
            CreateSubProfileEvents.OnBackPressed -> _pageState.value = _pageState.value.copy(
                showLogoutDialog = true,
            )

            CreateSubProfileEvents.OnLogoutDialogDismissClicked -> _pageState.value = _pageState.value.copy(
                showLogoutDialog = false,
            )

            CreateSubProfileEvents.OnLogoutDialogYesClicked -> callLogoutApi()

            CreateSubProfileEvents.ShouldExitScreen -> _pageState.value =  _pageState.value.copy(
                shouldExitPage = true,
            )
        }

    }

    private fun submitForm() {
        // Name rules come from validateNameUseCase, while the character check is inline: any
        // non-blank characterID passes, so an empty or whitespace-only ID such as " " fails with
        // error_choose_character.
        val nameResult = validateNameUseCase.execute(pageState.value.name)
        val characterResult = ValidationResult(
            successful = pageState.value.characterID.isNotBlank(),
            errorMessageId = if (pageState.value.characterID.isNotBlank()) null else R.string.error_choose_character
        )
        UtilMethods.logMethod("login1234_OnCharacterChanged", characterResult)
        // Both the name result and the character result block submission
        val hasError = listOf(
            nameResult,
            characterResult,
        ).any { !it.successful }

        // Both nameError and characterError are written so the user sees them.
        if(hasError){
            // Error IDs are null for checks that passed, so a valid name with no character clears
            // nameError and sets only characterError.
            _pageState.value = _pageState.value.copy(
                nameError = nameResult.errorMessageId,
                characterError = characterResult.errorMessageId,
            )
            return
        }

        UtilMethods.logMethod("subProfile1234_isEditModeOn", isEditModeOn)
        // Edit sends the selected profile's own token, while create sends the main user's token.
        if (isEditModeOn) editProfile() else createProfile()

    }

    /**
     * Only the first value of the user data flow is taken, after which collection stops, so later
     * emissions do not update userMainModel.
     */
    private fun getUserMainModel() {
        viewModelScope.launch {
            userMainModel = getUserDataUseCase().first()
        }
    }


    /**
     * Two-step load: the main user's token is needed to build the token query for the sub-profile,
     * and the sub-profile data is read only after that query reports success.
     */
    private fun getTokenForProfile(profileID: String) {
        viewModelScope.launch {
            userMainModel = getUserDataUseCase().first()
            // With no stored user nothing is requested, and the form keeps its initial state.
            userMainModel?.let {
                val query = TokenForProfileQuery.build(mainToken = it.token, profileID = profileID)
                UtilMethods.logMethod("subProfile1234_query", query)
                // The token flow is launched as its own job in viewModelScope rather than
                // collected inline, so this coroutine finishes while that flow keeps running.
                getTokenForProfileUseCase(query).onEach { state ->
                    when (state) {
                        is Resource.Error -> _pageState.value = _pageState.value.copy(
                            apiError = state.errorHandler,
                            isLoading = false,
                        )

                        is Resource.Loading -> _pageState.value =
                            _pageState.value.copy(isLoading = true)

                        is Resource.Success -> {

                            state.data?.let {
                                if(it.successful){
                                    // first() suspends the collector until the sub-profile data
                                    // flow emits once; it is reached only when the token result is
                                    // successful.
                                    val subProfileModel = getSubProfileDataUseCase().first()
                                    UtilMethods.logMethod("subProfile1234_subProfileModel", subProfileModel)
                                    // Missing fields fall back to empty strings, so a profile
                                    // without a character leaves characterID blank and fails the
                                    // character check. characterName is not set here.
                                    _pageState.value = _pageState.value.copy(
                                        selectedProfile = subProfileModel,
                                        isLoading = false,
                                        name = subProfileModel?.firstname ?: "",
                                        characterID = subProfileModel?.characterModel?.id ?: "",
                                        characterIconUrl = subProfileModel?.characterModel?.getImageUrl() ?: "",
                                    )
                                } else{
                                    // errorDialog also clears isLoading, which this load path set
                                    // on Loading.
                                    errorDialog(it)
                                }
                            }

                        }
                    }
                }.launchIn(viewModelScope)
            }
        }
    }

    private fun createProfile(){

        UtilMethods.logMethod("subProfile1234_query", "createProfile")

        // mainToken falls back to an empty string while userMainModel is still null, and the
        // request is sent in either case.
        val query = CreateProfileQuery(
            firstname = pageState.value.name,
            characterID = pageState.value.characterID,
            mainToken = userMainModel?.token ?: ""
        )

        UtilMethods.logMethod("subProfile1234_query", isEditModeOn)

        // Loading shows the progress dialog; a successful result sets shouldExitPage, while a
        // Success with null data changes no state.
        createSubProfileUseCase(query).onEach { state ->
            when (state) {
                is Resource.Error -> _pageState.value = _pageState.value.copy(
                    apiError = state.errorHandler,
                    showProgressDialog = false,
                )

                is Resource.Loading -> _pageState.value =
                    _pageState.value.copy(showProgressDialog = true)

                is Resource.Success -> {

                    state.data?.let {
                        if(it.successful){
                            _pageState.value = _pageState.value.copy(
                                showProgressDialog = false,
                                shouldExitPage = true,
                            )
                        } else{
                            errorDialog(it)
                        }
                    }

                }
            }
        }.launchIn(viewModelScope)

    }

    private fun editProfile(){
        // The token is selectedProfile.profileToken, which only the edit-mode load fills; an
        // update reuses the CreateProfileQuery type.
        val query = CreateProfileQuery(
            firstname = pageState.value.name,
            characterID = pageState.value.characterID,
            mainToken = pageState.value.selectedProfile?.profileToken ?: ""
        )

        UtilMethods.logMethod("subProfile1234_query", query)

        // Handled the same way as createProfile: progress dialog on Loading, exit on a successful
        // result, errorDialog otherwise.
        updateSubProfileUseCase(query).onEach { state ->
            when (state) {
                is Resource.Error -> _pageState.value = _pageState.value.copy(
                    apiError = state.errorHandler,
                    showProgressDialog = false,
                )

                is Resource.Loading -> _pageState.value =
                    _pageState.value.copy(showProgressDialog = true)

                is Resource.Success -> {

                    state.data?.let {
                        if(it.successful){
                            _pageState.value = _pageState.value.copy(
                                showProgressDialog = false,
                                shouldExitPage = true,
                            )
                        } else{
                            errorDialog(it)
                        }
                    }

                }
            }
        }.launchIn(viewModelScope)
    }

    private fun deleteProfile(){
        // profileId comes from selectedProfile, set only by the edit-mode load; unlike
        // editProfile, the token here is the main user's.
        val query = DeleteSubProfileQuery(
            profileId = pageState.value.selectedProfile?.id ?: "",
            mainToken = userMainModel?.token ?: ""
        )

        UtilMethods.logMethod("subProfile1234_query", query)

        // The Loading branch also hides the delete confirmation dialog, so it does not stay open
        // under the progress dialog.
        deleteSubProfileUseCase(query).onEach { state ->
            when (state) {
                is Resource.Error -> _pageState.value = _pageState.value.copy(
                    apiError = state.errorHandler,
                    showProgressDialog = false,
                )

                is Resource.Loading -> _pageState.value =
                    _pageState.value.copy(showProgressDialog = true, showDeleteProfileConfirmationDialog = false)

                is Resource.Success -> {

                    state.data?.let {
                        if(it.successful){
                            _pageState.value = _pageState.value.copy(
                                showProgressDialog = false,
                                shouldExitPage = true,
                            )
                        } else{
                            errorDialog(it)
                        }
                    }

                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Failures write the shared apiError, so an avatar error reaches the UI through the same field
     * as the save, delete and logout errors.
     */
    private fun getAvatarList(){
        getAvatarListUseCase(AvatarListQuery.build()).onEach { state ->
            when (state) {
                is Resource.Error -> _pageState.value = _pageState.value.copy(
                    apiError = state.errorHandler,
                    isAvatarPageLoading = false,
                )

                is Resource.Loading -> _pageState.value =
                    _pageState.value.copy(isAvatarPageLoading = true)

                is Resource.Success -> {

                    // The fetched avatar list is stored as-is in characterList. A retry replaces
                    // it.
                    _pageState.value = _pageState.value.copy(
                        characterList = state.data,
                        isAvatarPageLoading = false,
                    )



                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Messages are matched ignoring case. The three token and profile errors open the
     * invalid-token dialog, the profile limit maps to a localized message, and anything else is shown as the raw
     * server text. Both loading flags are cleared because this is shared by the initial load and
     * the API calls.
     */
    private fun errorDialog(authResult: AuthResult){
        when {
            authResult.errorMessage.equals("INVALID_TOKEN", true) -> {
                _pageState.value =
                    _pageState.value.copy(
                        isLoading = false,
                        showProgressDialog = false,
                        showInvalidTokenDialog = true,
                    )
            }
            authResult.errorMessage.equals("There is no such profile.", true) -> {
                _pageState.value =
                    _pageState.value.copy(
                        isLoading = false,
                        showProgressDialog = false,
                        showInvalidTokenDialog = true,
                    )
            }
            authResult.errorMessage.equals("PROFILE_NOT_FOUND", true) -> {
                _pageState.value =
                    _pageState.value.copy(
                        isLoading = false,
                        showProgressDialog = false,
                        showInvalidTokenDialog = true,
                    )
            }
            // This case maps to a localized string ID instead of the server text;
            // "max_profiles_count_reached" matches as well, because the comparison ignores case.
            authResult.errorMessage.equals("MAX_PROFILES_COUNT_REACHED", true) -> {
                _pageState.value =
                    _pageState.value.copy(
                        isLoading = false,
                        showProgressDialog = false,
                        apiError = ErrorHandler.UnknownError(errorId = R.string.error_max_profile_count_reached),
                    )
            }
            else -> {
                // For example, a message of "Server busy" becomes UnknownError(message = "Server
                // busy"), so the UI receives the server wording unchanged.
                _pageState.value =
                    _pageState.value.copy(
                        isLoading = false,
                        showProgressDialog = false,
                        apiError = ErrorHandler.UnknownError(message = authResult.errorMessage),
                    )
            }
        }
    }

    /**
     * Nothing happens when userMainModel is null, so pressing Yes before the user data arrives
     * leaves showLogoutDialog true.
     */
    private fun callLogoutApi() {

        userMainModel?.let {
            val query =  LogoutQuery(mainToken = it.token)
            UtilMethods.logMethod("login1234_query", query)

            logoutUseCase(query).onEach { state ->

                when (state) {
                    is Resource.Error -> _pageState.value = _pageState.value.copy(
                        apiError = state.errorHandler,
                        showProgressDialog = false
                    )
                    is Resource.Loading -> _pageState.value = _pageState.value.copy(
                        showProgressDialog = true,
                        showLogoutDialog = false
                    )
                    is Resource.Success -> {

                        UtilMethods.logMethod("login1234_authResult", state.data)

                        // A Success with null data changes no state, so showProgressDialog stays true.
                        state.data?.let {
                            if(it.successful){

                                // hasSuccessfullyLogout is the only success outcome in this class
                                // that does not set shouldExitPage.
                                _pageState.value = _pageState.value.copy(
                                    showProgressDialog = false,
                                    hasSuccessfullyLogout = true,
                                )
                            } else errorDialog(it)
                        }
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

}
