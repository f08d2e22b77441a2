/*
 * Drives the main screen's state. It loads the selected profile and the user once at start, turns
 * UI events into state changes, and runs the playlist, audio playback, TV PIN login and in-app
 * subscription requests. Every state update assigns a copy of MainPageState to _pageState, and the
 * screen reads it through pageState. Use-case calls return flows of Resource values that are
 * collected in viewModelScope, and their Loading, Success and Error cases are mapped onto progress
 * flags, dialogs and data fields. A clicked clip goes from onEvent to getFullAudioData and then to
 * playMedia, which checks the session, access, rental lock and geo-blocking before it sets
 * fullAudioModel.
 */
package com.view.presentation.screens.main

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.AddItemToPlaylistQuery
import com.pelmebex.api.data.remote.query.AuthorizePinQuery
import com.pelmebex.api.data.remote.query.CreatePlaylistQuery
import com.pelmebex.api.data.remote.query.FetchAllPlaylistQuery
import com.pelmebex.api.data.remote.query.FullAudioQuery
import com.pelmebex.api.data.remote.query.ProfileDetailQuery
import com.pelmebex.api.data.remote.query.RemoveItemFromPlaylistQuery
import com.pelmebex.api.data.remote.query.UniqueSubscriptionQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.FullAudioModel
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.PurchaseInfoModel
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.domain.useCases.AddItemToPlaylistUseCase
import com.pelmebex.api.domain.useCases.AuthorizedPinUseCase
import com.pelmebex.api.domain.useCases.CheckGeoBlockUseCase
import com.pelmebex.api.domain.useCases.ClaimSubscriptionPurchaseUseCase
import com.pelmebex.api.domain.useCases.CreatePlaylistUseCase
import com.pelmebex.api.domain.useCases.FetchAllPlaylistUseCase
import com.pelmebex.api.domain.useCases.FullAudioUseCase
import com.pelmebex.api.domain.useCases.GetContinueAsGuestUseCase
import com.pelmebex.api.domain.useCases.GetCountryCodeUseCase
import com.pelmebex.api.domain.useCases.GetMainProfileDetailUseCase
import com.pelmebex.api.domain.useCases.GetNextEpisodePercentageUseCase
import com.pelmebex.api.domain.useCases.GetSkipIntroAfterUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.RemoveItemFromPlaylistUseCase
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.audioplayer.domain.model.AudioModel
import com.view.MyApplication
import com.view.R
import com.view.presentation.screens.radioDetail.RadioDetailViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Takes one use case for each remote or stored value it needs. getUserDataUseCase and
 * getSubProfileDataUseCase are internal rather than private, so the rest of the module can reach
 * them.
 */
class MainViewModel(
    internal val getUserDataUseCase: GetUserDataUseCase,
    private val authorizedPinUseCase: AuthorizedPinUseCase,
    internal val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val createPlaylistUseCase: CreatePlaylistUseCase,
    private val fetchAllPlaylistUseCase: FetchAllPlaylistUseCase,
    private val addItemToPlaylistUseCase: AddItemToPlaylistUseCase,
    private val removeItemFromPlaylistUseCase: RemoveItemFromPlaylistUseCase,
    private val fullAudioUseCase: FullAudioUseCase,
    private val getCountryCodeUseCase: GetCountryCodeUseCase,
    private val checkGeoBlockUseCase: CheckGeoBlockUseCase,
    private val getContinueAsGuestUseCase: GetContinueAsGuestUseCase,
    private val getNextEpisodePercentageUseCase: GetNextEpisodePercentageUseCase,
    private val getSkipIntroAfterUseCase: GetSkipIntroAfterUseCase,
    private val getProfileDetailUseCase: GetMainProfileDetailUseCase,
    private val claimSubscriptionPurchaseUseCase: ClaimSubscriptionPurchaseUseCase,
) : ViewModel() {

    /**
     * Backing state, internal so the module can also write it. Every writer below replaces the
     * whole value with a copy, because only assigning a new value notifies Compose. The starting
     * value is a copy of a default MainPageState.
     */
    internal val _pageState = mutableStateOf(MainPageState().copy())
    /**
     * Read-only view of the same state object for the screen.
     */
    val pageState: State<MainPageState> = _pageState

    /**
     * Profile chosen on the device, or null when there is none. It is set in init and read again
     * in playMedia. Playlist fetches are skipped while it is null, and the other requests send an
     * empty token in place of its profileToken.
     */
    private var selectedProfile: ProfileModel? = null
    /**
     * 1-based page of the playlist dialog. OnPlaylistClicked resets it to 1 and OnLoadMorePlaylist
     * raises it. fetchAllPlaylist replaces the list when it is 1 and appends to the list
     * otherwise.
     */
    private var playlistCurrentPage: Int = 1
    /**
     * Main user cached by init. checkSubscription and getUserData read this copy and do not query
     * the flow again.
     */
    private var userMainModel: UserModel? = null

    init {
        // Takes only the first value of each stored flow. The user has to be cached before
        // checkSubscription runs, because that call reads userMainModel and does nothing while it
        // is null.
        viewModelScope.launch {
            val selectedProfile = getSubProfileDataUseCase.invoke().first()
            this@MainViewModel.selectedProfile = selectedProfile

            val userModel = getUserDataUseCase.invoke().first()
            userMainModel = userModel
            _pageState.value = _pageState.value.copy(
                mainUserModel = userModel,
            )

            checkSubscription()
        }
    }

    /**
     * Maps each UI event to a state copy or to one of the request methods below.
     */
    fun onEvent(event: MainScreenEvents) {
        when (event) {

            is MainScreenEvents.OnAudioClicked -> {
                UtilMethods.logMethod("uuid312_", event.selectedAudioClip?.playListUUID)

                // The light clip is stored before the request starts. getFullAudioData then loads
                // the full record for the same clip and passes it on to playMedia.
                _pageState.value = _pageState.value.copy(
                    selectedAudioDataModel = event.selectedAudioClip,
                )
                getFullAudioData(event.selectedAudioClip)
            }

            MainScreenEvents.ResetAuthResult -> {
                // Clears both the API error and the auth result and leaves every dialog flag as it
                // was.
                _pageState.value = pageState.value.copy(
                    apiError = null,
                    authResult = null
                )
            }

            MainScreenEvents.OnClosePlaylistDialog -> {
                _pageState.value = pageState.value.copy(
                    showPlaylistDialog = false
                )
            }

            MainScreenEvents.OnTVLoginConfirmationDialogClicked -> {
                // Closes the TV login success dialog and clears the same two fields as
                // ResetAuthResult.
                _pageState.value = _pageState.value.copy(
                    showTVLoginSuccessConfirmationDialog = false,
                    apiError = null,
                    authResult = null
                )
            }

            is MainScreenEvents.OnCreatePlaylistClicked -> {
                createPlaylist(event.audioModel, event.title)
            }

            is MainScreenEvents.DoTVLoginAuthorization -> {
                // An empty pin is dropped inside callTVAuthorizationApi with no change to the
                // state.
                callTVAuthorizationApi(event.pin)
            }

            MainScreenEvents.OnInvalidProfileDialogCLicked -> {
                // Closes the dialog that errorDialog opens for an INVALID_TOKEN reply.
                _pageState.value = pageState.value.copy(
                    showInvalidProfileTokenDialog = false,
                )
            }

            MainScreenEvents.OnLoadMorePlaylist -> {

                // Both guards are needed. isPlaylistHasMore is false while any page is loading and
                // after a short last page, and isPlaylistLoadMoreLoading is true while a later
                // page loads. Repeated load-more events during a fetch therefore do not move the
                // page counter.
                if (_pageState.value.isPlaylistHasMore) {
                    if (!_pageState.value.isPlaylistLoadMoreLoading) {
                        // The page is raised before the fetch so that fetchAllPlaylist reads the
                        // new value. Going from 1 to 2 switches it from replacing rows to
                        // appending them.
                        playlistCurrentPage++
                        fetchAllPlaylist()
                    }

                }
            }

            MainScreenEvents.OnNotLoggedInDialogClicked -> {
                val hasPlaylistClicked = pageState.value.hasPlaylistClicked
                if (hasPlaylistClicked) {
                    _pageState.value = pageState.value.copy(
                        hasPlaylistClicked = false,
                        showNotLoggedInDialog = false
                    )
                } else {
                    _pageState.value = pageState.value.copy(
                        hasPlaylistClicked = false,
                        showNotLoggedInDialog = false
                    )
                }
            }

            is MainScreenEvents.OnPlaylistClicked -> {

                // Opening the dialog always starts again at page 1, so the previous rows are
                // replaced and not extended.
                playlistCurrentPage = 1
                _pageState.value = _pageState.value.copy(
                    selectedAudioModel = event.audioModel,
                )

                // With no profile there is no profileToken to send. In that case the not-logged-in
                // dialog is shown, and hasPlaylistClicked records that the playlist action opened
                // it.
                if (selectedProfile != null) {
                    fetchAllPlaylist()
                } else {
                    _pageState.value = pageState.value.copy(
                        hasPlaylistClicked = true,
                        showNotLoggedInDialog = true
                    )
                }

            }

            MainScreenEvents.OnNotAllowedInCountryDialogClosed -> {
                _pageState.value = pageState.value.copy(
                    hasGeoError = false
                )
            }

            MainScreenEvents.OnRandomErrorDialogButtonClicked -> {
                _pageState.value = pageState.value.copy(
                    showRandomErrorDialog = false

                )
            }

            is MainScreenEvents.OnRentNowPopupVisibilityChanged -> {
                // Visibility and model are set together, so hiding the popup with a null model
                // also clears the stored model.
                _pageState.value = pageState.value.copy(
                    showRentNowPopup = event.shouldVisible,
                    selectedRentNowModel = event.selectedRentNowModel

                )
            }

            is MainScreenEvents.OnPlaylistItemClicked -> {
                // shouldAdd chooses between adding the audio to the tapped playlist and removing
                // it.
                if (event.shouldAdd) {
                    addItemToPlaylist(event.audioModel, event.playlistModel)
                } else {
                    deleteItemFromPlaylist(event.audioModel, event.playlistModel)
                }
            }

            is MainScreenEvents.OnSelectFullAudioModel -> {
                // This model is the playlist target. Its audio id goes into the fetch query as
                // itemID, and the create, add and remove requests rewrite its playlistList.
                _pageState.value = _pageState.value.copy(
                    fullAudioModelForPlaylist = event.selectedFullAudioModel,
                )
            }

            is MainScreenEvents.OnHomePageAnnouncementVisibilityChanged -> {
                _pageState.value = pageState.value.copy(
                    isHomePageAnnouncementDialogVisible = event.isVisible
                )
            }


        }
    }

    /**
     * Sends a TV login PIN with the main user's token.
     */
    private fun callTVAuthorizationApi(pin: String) {
        if (pin.isNotEmpty()) {
            viewModelScope.launch {

                // Reads the user from its flow at call time and does not use userMainModel. With
                // no stored user, nothing is sent.
                val userModel: UserModel? = getUserDataUseCase.invoke().first()

                userModel?.let { userData ->

                    val query = AuthorizePinQuery(
                        pin = pin,
                        token = userData.token
                    )

                    // Each emission, Loading included, goes to handleTvAuthorizationResult
                    // together with the pin. launchIn starts this collection as its own job in
                    // viewModelScope.
                    authorizedPinUseCase.invoke(query = query).onEach { pinResult ->
                        handleTvAuthorizationResult(pinResult, pin)
                    }.launchIn(viewModelScope)
                }
            }
        }
    }

    /**
     * Requests one page of the profile's audio playlists and does nothing without a profile. The
     * limit of 15 matches the size check below, where a full page means more rows may follow.
     */
    private fun fetchAllPlaylist() {
        selectedProfile?.let {
            // itemID comes from the audio in fullAudioModelForPlaylist, so OnSelectFullAudioModel
            // or getFullAudioData has to store that model first.
            val query = FetchAllPlaylistQuery.build(
                limit = "15",
                page = playlistCurrentPage.toString(),
                type = "audios",
                token = it.profileToken,
                itemID = pageState.value.fullAudioModelForPlaylist?.audio?.id ?: "",
            )
            fetchAllPlaylistUseCase.invoke(query = query).onEach { result ->
                when (result) {
                    is Resource.Success -> {
                        val data = result.data
                        // Page 1 replaces the rows. With 15 results isPlaylistHasMore becomes
                        // true, with 9 it becomes false, and a null list counts as false.
                        if (playlistCurrentPage == 1) {
                            _pageState.value = pageState.value.copy(
                                playlistItems = data?.toMutableList(),
                                showPlaylistDialog = true,
                                showProgressDialog = false,
                                isPlaylistHasMore = data?.size != null && data.size >= 15
                            )
                        } else {
                            // A new list is built from the rows already shown plus the new page.
                            // For example, 15 rows plus a page of 7 give 22 rows, and
                            // isPlaylistHasMore turns false because 7 is under 15.
                            val list = ArrayList<PlaylistModel>()
                            list.addAll(pageState.value.playlistItems ?: emptyList())
                            list.addAll(data ?: emptyList())
                            _pageState.value = pageState.value.copy(
                                playlistItems = list?.toMutableList(),
                                showPlaylistDialog = true,
                                showProgressDialog = false,
                                isPlaylistLoadMoreLoading = false,
                                isPlaylistHasMore = data?.size != null && data.size >= 15
                            )
                        }

                    }

                    is Resource.Error -> {
                        // An error on page 1 only closes the progress dialog. An error on a later
                        // page also stops further paging.
                        if (playlistCurrentPage == 1) {
                            _pageState.value = pageState.value.copy(
                                showProgressDialog = false
                            )
                        } else {
                            _pageState.value = pageState.value.copy(
                                isPlaylistLoadMoreLoading = false,
                                isPlaylistHasMore = false
                            )
                        }
                    }

                    is Resource.Loading -> {
                        // Loading clears isPlaylistHasMore for every page, which blocks
                        // OnLoadMorePlaylist until a Success works the flag out again.
                        if (playlistCurrentPage == 1) {
                            _pageState.value = pageState.value.copy(
                                isPlaylistHasMore = false,
                                showProgressDialog = true
                            )
                        } else {
                            _pageState.value = pageState.value.copy(
                                isPlaylistHasMore = false,
                                isPlaylistLoadMoreLoading = true
                            )
                        }
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Creates a playlist named title that holds the given audio. A null audio sends nothing, and a
     * null title or a missing profile is sent as an empty string.
     */
    private fun createPlaylist(audioModel: AudioModel?, title: String?) {
        audioModel?.let { audio ->
            val query = CreatePlaylistQuery(
                mediaID = audio.audioID,
                type = "audios",
                title = title ?: "",
                token = selectedProfile?.profileToken ?: ""
            )
            createPlaylistUseCase.invoke(query).onEach { result ->
                when (result) {
                    is Resource.Success -> {
                        result.data?.let { data ->

                            if (data.successful) {
                                // On success, the new playlist is added to the audio's
                                // playlistList.
                                _pageState.value = pageState.value.copy(
                                    isSavePlaylistLoading = false,
                                    showPlaylistDialog = false,
                                    toastMessage = R.string.playlist_added,
                                    fullAudioModelForPlaylist = pageState.value.fullAudioModelForPlaylist?.copy(
                                        audio = pageState.value.fullAudioModelForPlaylist?.audio?.copy(
                                            playlistList = pageState.value.fullAudioModelForPlaylist?.audio?.playlistList.orEmpty() + listOfNotNull(data.playlistModel)
                                        )
                                    )

                                )

                                // Published after the state update, so the static field gets the
                                // list that already holds the new playlist.
                                RadioDetailViewModel.updatedFullAudioModelFromPlayer = pageState.value.fullAudioModelForPlaylist
                            } else {
                                // Only the exact INVALID_TOKEN text goes to errorDialog. Any other
                                // failure keeps the dialog open and sets a message:
                                // MAX_PLAYLIST_REACHED maps to a string resource and any other
                                // text is set as returned, so toastMessage takes both an id and a
                                // String.
                                if (data.errorMessage == "INVALID_TOKEN") {
                                    errorDialog(data)
                                } else {
                                    _pageState.value = pageState.value.copy(
                                        showPlaylistDialog = true,
                                        toastMessage = if (data.errorMessage == "MAX_PLAYLIST_REACHED") R.string.str_max_playlist_limit_reached else data.errorMessage,
                                        isSavePlaylistLoading = false,
                                    )
                                }

                            }
                            // Runs after both branches, the INVALID_TOKEN one included, and clears
                            // the message 500 ms later.
                            clearToastState()
                        }
                    }

                    is Resource.Error -> {
                        // On error only the save spinner stops. The dialog and the rows stay as
                        // they were.
                        _pageState.value = _pageState.value.copy(
                            isSavePlaylistLoading = false
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value = _pageState.value.copy(
                            isSavePlaylistLoading = true,
                        )
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Adds the audio to an existing playlist and records the server's message on that playlist's
     * row. A null audio does nothing.
     */
    private fun addItemToPlaylist(audioModel: AudioModel?, playlistModel: PlaylistModel) {
        audioModel?.let { audio ->
            val query = AddItemToPlaylistQuery(
                mediaID = audio.audioID,
                playlistID = playlistModel.id,
                token = selectedProfile?.profileToken ?: ""
            )
            addItemToPlaylistUseCase.invoke(query).onEach { result ->
                when (result) {

                    is Resource.Success -> {
                        // This path reads only errorMessage and no success flag. Every value other
                        // than INVALID_TOKEN updates the rows and the audio's playlist list.
                        result.data?.let { data ->

                            if (data.errorMessage == "INVALID_TOKEN") {
                                errorDialog(data)
                            } else {
                                _pageState.value = pageState.value.copy(
                                    showPlaylistDialog = true,
                                    showProgressDialog = false,
                                    playlistItems = pageState.value.playlistItems?.map { item ->
                                        UtilMethods.logMethod("toast1234_item", item.id)
                                        UtilMethods.logMethod(
                                            "toast1234_playlistModel",
                                            playlistModel.id
                                        )
                                        UtilMethods.logMethod(
                                            "toast1234_errorMessage",
                                            data.errorMessage
                                        )
                                        // Only the row for playlistModel gets a message, and every
                                        // other row is reset to null so that no earlier message
                                        // stays on it. ITEM_ALREADY_EXIST, ITEM_ADDED and the two
                                        // not-found codes have their own strings. Any other value,
                                        // null included, falls back to added_to_playlist.
                                        if (item.id == playlistModel.id) {
                                            item.copy(
                                                toastMsg = when (data.errorMessage) {
                                                    "ITEM_ALREADY_EXIST" -> R.string.str_playlist_item_already_added
                                                    "ITEM_ADDED" -> R.string.added_to_playlist
                                                    "PLAYLIST_NOT_FOUND" -> R.string.str_playlist_not_found
                                                    "ITEM_NOT_FOUND" -> R.string.str_playlist_item_not_found
                                                    else -> R.string.added_to_playlist
                                                }
                                            )
                                        } else {
                                            item.copy(toastMsg = null)
                                        }
                                    }?.toMutableList(),
                                    fullAudioModelForPlaylist = pageState.value.fullAudioModelForPlaylist?.copy(
                                        audio = pageState.value.fullAudioModelForPlaylist?.audio?.copy(
                                            playlistList = pageState.value.fullAudioModelForPlaylist?.audio?.playlistList?.let {
                                                // The entry is appended to the audio's current
                                                // playlistList unless it is there already or the
                                                // server reports the playlist or item was not
                                                // found. When that list is null, an empty list is
                                                // used and the entry is not added.
                                                if (data.errorMessage !in listOf("PLAYLIST_NOT_FOUND", "ITEM_NOT_FOUND") && it.none { p -> p.id == playlistModel.id }) it + PlaylistModel(
                                                    id = playlistModel.id,
                                                    title = playlistModel.title
                                                ) else it
                                            } ?: ArrayList()
                                        )
                                    )


                                )

                                // Publishes the updated full model, so the static field and this
                                // state hold the same playlist list.
                                RadioDetailViewModel.updatedFullAudioModelFromPlayer = pageState.value.fullAudioModelForPlaylist
                            }
                        }
                    }

                    is Resource.Error -> {
                        // On error only the progress dialog is hidden, and the rows keep their
                        // earlier messages.
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = false
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = true,
                        )
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Removes the audio from a playlist and mirrors add: a message goes on the tapped row and the
     * entry leaves the audio's playlist list.
     */
    private fun deleteItemFromPlaylist(audioModel: AudioModel?, playlistModel: PlaylistModel) {
        UtilMethods.logMethod("new12121_old",audioModel)
        audioModel?.let { audio ->
            val query = RemoveItemFromPlaylistQuery(
                mediaID = audio.audioID,
                playlistID = playlistModel.id,
                token = selectedProfile?.profileToken ?: ""
            )
            removeItemFromPlaylistUseCase.invoke(query).onEach { result ->
                when (result) {
                    is Resource.Success -> {


                        UtilMethods.logMethod("fav123_", result.data)
                        result.data?.let { data ->

                            if (data.errorMessage == "INVALID_TOKEN") {
                                errorDialog(data)
                            } else {
                                _pageState.value = pageState.value.copy(
                                    showPlaylistDialog = true,
                                    showProgressDialog = false,
                                    playlistItems = pageState.value.playlistItems?.map { item ->
                                        UtilMethods.logMethod("toast1234_item", item.id)
                                        UtilMethods.logMethod(
                                            "toast1234_playlistModel",
                                            playlistModel.id
                                        )
                                        UtilMethods.logMethod(
                                            "toast1234_errorMessage",
                                            data.errorMessage
                                        )
                                        // ITEM_NOT_FOUND and PLAYLIST_NOT_FOUND have their own
                                        // strings. Every other value is reported as
                                        // removed_from_playlist.
                                        if (item.id == playlistModel.id) {
                                            item.copy(
                                                toastMsg = when (data.errorMessage) {
                                                    "ITEM_NOT_FOUND" -> R.string.str_playlist_item_not_found
                                                    "PLAYLIST_NOT_FOUND" -> R.string.str_playlist_not_found
                                                    else -> R.string.removed_from_playlist
                                                }
                                            )
                                        } else {
                                            item.copy(toastMsg = null)
                                        }
                                    }?.toMutableList(),

                                    fullAudioModelForPlaylist = pageState.value.fullAudioModelForPlaylist?.copy(
                                        audio = pageState.value.fullAudioModelForPlaylist?.audio?.copy(
                                            playlistList = pageState.value.fullAudioModelForPlaylist?.audio?.playlistList?.toMutableList()?.apply {
                                                // The entry is removed from a mutable copy whatever
                                                // the server reported. lastOrNull picks the last
                                                // entry with that id, so with two matching entries
                                                // one stays behind, and with no match the list is
                                                // unchanged. A null list becomes an empty ArrayList.
                                                val item =
                                                    lastOrNull { it.id == playlistModel.id }
                                                item?.also {
                                                    remove(it)
                                                }
                                            } ?: ArrayList()
                                        )
                                    )


                                )

                                // Published after the removal, so the static field no longer lists
                                // this playlist for the audio.
                                RadioDetailViewModel.updatedFullAudioModelFromPlayer =
                                    pageState.value.fullAudioModelForPlaylist


                            }

                        }
                    }

                    is Resource.Error -> {
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = false
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = true,
                        )
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Rebuilds the audio's playlistList from the server instead of editing it in place. It reads
     * the page given by playlistCurrentPage and keeps only the playlists marked as holding the
     * item.
     */
    private fun fetchAllPlaylistForPlaylistID() {
        selectedProfile?.let {
            val query = FetchAllPlaylistQuery.build(
                limit = "15",
                page = playlistCurrentPage.toString(),
                type = "audios",
                token = it.profileToken,
                itemID = pageState.value.fullAudioModelForPlaylist?.audio?.id ?: ""
            )
            fetchAllPlaylistUseCase.invoke(query = query).onEach { result ->
                when (result) {
                    is Resource.Success -> {
                        // For example, if 3 of 15 returned playlists have isInPlaylist equal to
                        // "yes", playlistList becomes those 3. A null result gives an empty list.
                        val playlists = result.data?.filter { it.isInPlaylist == "yes" }
                        // Only Success is handled, so Loading and Error leave
                        // isSavePlaylistLoading and the dialogs as they were.
                        _pageState.value = pageState.value.copy(
                            showPlaylistDialog = false,
                            toastMessage = R.string.playlist_added,
                            isSavePlaylistLoading = false,
                            fullAudioModelForPlaylist = pageState.value.fullAudioModelForPlaylist?.copy(
                                audio = pageState.value.fullAudioModelForPlaylist?.audio?.copy(
                                    playlistList = playlists?.toMutableList() ?: ArrayList()
                                )
                            )
                        )
                        clearToastState()
                    }
                    else -> {
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Loads the full record for a clicked clip with the profile token and the clip's playlist
     * UUID, then hands it to playMedia. A null clip does nothing.
     */
    private fun getFullAudioData(selectedAudioClip: VideoModel?) {
        selectedAudioClip?.let { modelClip ->

            val query = FullAudioQuery.build(
                audioID = modelClip.id,
                channelUserToken = selectedProfile?.profileToken ?: "",
                playlistUUID = modelClip.playListUUID
            )

            fullAudioUseCase.invoke(query).onEach { result ->

                when (result) {
                    is Resource.Success -> {

                        val data = result.data
                        // Every entry in the returned next list is given the clicked clip's
                        // playListUUID, and this changes the returned objects themselves.
                        data?.audio?.nextVideoList?.forEach {
                            it.playListUUID = modelClip.playListUUID
                        }
                        // Stored before playMedia, so fullAudioModelForPlaylist holds the record
                        // even when playMedia refuses playback.
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = false,
                            fullAudioModelForPlaylist = data
                        )
                        // playMedia suspends inside onEach, so this collector finishes its checks
                        // before it takes the next emission. A null record is still passed on, and
                        // then only the stored values are read again.
                        playMedia(data)

                    }

                    is Resource.Error -> {
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = false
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
     * Decides whether a loaded audio may be played. The checks run in a fixed order, concurrent
     * session, then access, then rental lock, then geo-block, and the first one that fails shows
     * its dialog and ends the call.
     */
    private suspend fun playMedia(audioModel: FullAudioModel?) {

        // Each call reads the current country, guest flag and profile from their flows, so changes
        // made since init are picked up. The refreshed selectedProfile is also used by later
        // requests.
        val countryCode = getCountryCodeUseCase.invoke().first()
        val isGuestUser = getContinueAsGuestUseCase.invoke().first()
        selectedProfile = getSubProfileDataUseCase.invoke().first()

        audioModel?.let { audioData ->

            val contentSubscribing = audioData.audio?.vip == "1"
            val canPlay =
                selectedProfile != null

            // A failed concurrent session check shows the random error dialog with the server's
            // message. It comes before the access test, so users with no profile see it too.
            audioData.audio?.conCurrentWatch?.let { concurrentSessionModel ->
                if (!concurrentSessionModel.successful) {

                    _pageState.value = _pageState.value.copy(
                        showProgressDialog = false,
                        showRandomErrorDialog = true,
                        randomErrorMsg = audioData.audio?.conCurrentWatch?.errorMessage,
                    )

                    return
                }
            }

            // VIP content needs a selected profile unless the user continues as guest
            if (canPlay || ((!contentSubscribing) || isGuestUser)) {

                // Access passes when a profile exists, when vip is not "1", or for a guest. For
                // example, vip "1" with no profile and no guest flag ends in the not-logged-in
                // dialog below. A rental lock then takes priority over the geo check.
                if (audioData.audio?.rentalConfig?.lockLabel == true) {
                    _pageState.value = _pageState.value.copy(
                        showProgressDialog = false,
                        showRentNowPopup = true,
                        selectedRentNowModel = audioData.audio?.rentalConfig,
                    )

                    return
                }

                // Both the audio's own geo settings and those of its parent are given to the
                // check.
                val geoBlockModel = checkGeoBlockUseCase.execute(
                    userCountry = countryCode,
                    status = audioData.audio?.geoStatus,
                    blockedCountries = audioData.audio?.geoCountries,
                    parentStatus = audioData.audio?.parent?.geoStatus,
                    parentBlockedCountries = audioData.audio?.parent?.geoCountries
                )
                // fullAudioModel is set only on this path. A geo failure sets it to null, and the
                // other refusals leave it as it was.
                if (geoBlockModel.successful) {

                    _pageState.value = _pageState.value.copy(
                        hasGeoError = false,
                        showProgressDialog = false,
                        fullAudioModel = audioData
                    )

                } else {
                    _pageState.value = _pageState.value.copy(
                        showProgressDialog = false,
                        fullAudioModel = null,
                        hasGeoError = true
                    )
                }

            } else {
                _pageState.value = _pageState.value.copy(
                    showProgressDialog = false,
                    showNotLoggedInDialog = true
                )
            }
        }
    }

    /**
     * Starts a store purchase check only for a cached user who is not subscribed. With no cached
     * user it does nothing.
     */
    private fun checkSubscription() {

        UtilMethods.logMethod("okhttp1234_", "checkSubscription")
        UtilMethods.logMethod("okhttp1234_userMainModel", userMainModel ?: null)
        userMainModel?.let { data ->
            UtilMethods.logMethod("okhttp1234_isSubscribed", data.isSubscribed)
            if (!data.isSubscribed) {
                checkAndroidSubscription()
            }
        }

    }

    /**
     * Connects to the in-app purchase helper and asks for active purchases only once the
     * connection is ready. A failed connection calls an empty callback and changes nothing.
     */
    private fun checkAndroidSubscription() {
        MyApplication.iapHelper.startConnection({
            UtilMethods.logMethod(
                "okhttp_IAP123_retryUnconsumedPurchases",
                "retryUnconsumedPurchases:onReady"
            )
            // A purchase error is only logged and changes no state.
            MyApplication.iapHelper.fetchActivePurchases(
                { purchase ->
                    viewModelScope.launch {
                        // The purchase goes to the suspend overload of the same name. It is
                        // launched in viewModelScope because the helper's callback cannot suspend.
                        checkAndroidSubscription(purchase)
                    }
                }, { error ->
                    UtilMethods.logMethod("okhttp_IAP123_", "checkAndroidSubscription: $error")
                })
        }, {
        })
    }

    /**
     * Claims a store purchase for the stored user. It needs both a user and a purchase model, and
     * does nothing if either is null.
     */
    internal suspend fun handleIAPAPI(purchaseInfoModel: PurchaseInfoModel?) {
        val userModel: UserModel? = getUserDataUseCase.invoke().first()

        userModel?.let { userData ->
            purchaseInfoModel?.let {
                UtilMethods.logMethod("okhttp123_storeCurrency", it.currency)
                UtilMethods.logMethod("okhttp123_storePrice", it.price)
                // Builds the claim from the purchase token, order number, subscription id and
                // type, plus the user's token read just above.
                val request = UniqueSubscriptionQuery(
                    purchaseToken = purchaseInfoModel.purchaseToken,
                    orderNumber = purchaseInfoModel.orderNumber,
                    userToken = userData.token,
                    subscriptionID = purchaseInfoModel.subscriptionID,
                    type = purchaseInfoModel.type
                )
                claimSubscriptionPurchaseUseCase.invoke(request).onEach { claimPurchaseResult ->
                    when (claimPurchaseResult) {
                        is Resource.Success -> {
                            UtilMethods.logMethod(
                                "okhttp123_authResult",
                                claimPurchaseResult.data
                            )
                            // Only a successful AuthResult triggers a refresh of the user. Failed
                            // claims, Loading and Error change no state.
                            claimPurchaseResult.data?.also { authResult ->

                                if (authResult.successful) {
                                    getUserData()
                                }

                            }

                        }

                        else -> {}
                    }
                }.launchIn(viewModelScope)
            }


        }
    }

    /**
     * Refreshes the main profile details with the token of the cached userMainModel, not the one
     * handleIAPAPI just read. With no cached user nothing is requested.
     */
    private fun getUserData() {
        viewModelScope.launch {
            UtilMethods.logMethod("login12345_userData", userMainModel)
            userMainModel?.let { userModel ->
                val query = ProfileDetailQuery.build(
                    mainToken = userModel.token
                )
                getProfileDetailUseCase.invoke(query).onEach { result ->
                    // Only a Success replaces the user, so loading or error results keep the
                    // previous user shown.
                    handleUserDataResult(result)
                }.launchIn(viewModelScope)
            }
        }
    }

    /**
     * Clears toastMessage after 500 ms and copies whatever state is current at that moment, so
     * other changes made in between are kept. Each call clears the message that is current when
     * its own delay ends, which can be a newer one.
     */
    private fun clearToastState() {
        viewModelScope.launch {
            delay(500)
            _pageState.value = pageState.value.copy(
                toastMessage = null
            )
        }
    }

    /**
     * Compares without regard to case. INVALID_TOKEN closes the playlist and progress dialogs and
     * opens the invalid-profile dialog, and anything else only hides progress. The callers shown
     * only pass the exact INVALID_TOKEN text, so they always take the first branch.
     */
    private fun errorDialog(result: AuthResult) {
        if (result.errorMessage?.equals(
                "INVALID_TOKEN",
                ignoreCase = true
            ) == true
        ) {
            _pageState.value = pageState.value.copy(
                showPlaylistDialog = false,
                showProgressDialog = false,
                showInvalidProfileTokenDialog = true
            )
        } else {
            _pageState.value = pageState.value.copy(
                showProgressDialog = false
            )
        }
    }

}
