/*
 * Drives the playlist screen by turning each MyPlaylistPageEvent into changes on one Compose state
 * object and into use-case calls that load, page, delete, rename and share playlists. A load first
 * reads the selected sub-profile in getUserData, then getListOfPlaylist requests one page of
 * audios or videos, replacing the list on page 1 and appending on later pages. currentPage,
 * selectedProfile and dataJob are shared by these calls, so currentPage has to be set to 1 before
 * getUserData runs for a full reload. Delete and edit change the list held by the current state
 * and then publish a copied state, and their toasts are cleared half a second later.
 */
package com.view.presentation.screens.myPlaylist

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.DeletePlaylistQuery
import com.pelmebex.api.data.remote.query.EditPlaylistQuery
import com.pelmebex.api.data.remote.query.FetchAllPlaylistQuery
import com.pelmebex.api.data.remote.query.ShareQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.useCases.DeletePlaylistUseCase
import com.pelmebex.api.domain.useCases.EditPlaylistUseCase
import com.pelmebex.api.domain.useCases.FetchAllPlaylistUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.ShareUseCase
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Every handler replaces the whole state value through copy() or a new MyPlaylistPageState, so
 * anything observing pageState gets a new object on each change.
 */
class MyPlaylistViewModel(
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val fetchAllPlaylistUseCase: FetchAllPlaylistUseCase,
    private val deletePlaylistUseCase: DeletePlaylistUseCase,
    private val editPlaylistUseCase: EditPlaylistUseCase,
    private val shareUseCase: ShareUseCase
) : ViewModel() {

    /**
     * The only writable copy of the screen state; the UI only gets the read-only State view below.
     */
    private val _pageState = mutableStateOf(MyPlaylistPageState())
    val pageState: State<MyPlaylistPageState> = _pageState

    /**
     * Set by getUserData before each list load. Its profileToken is sent with list, delete and
     * edit requests, and an empty token is sent while it is null.
     */
    private var selectedProfile: ProfileModel? = null


    /**
     * Holds the running list collection so that getListOfPlaylist can cancel it before starting
     * the next one.
     */
    private var dataJob: Job? = null
    /**
     * One-based page number sent to the server. It is reset to 1 for a full reload, raised by
     * OnLoadMore, and lowered again when a later page fails.
     */
    private var currentPage = 1

    /**
     * Every UI action enters here. Each branch either changes dialog flags directly or starts one
     * of the private request methods.
     */
    fun onEvent(event: MyPlaylistPageEvent) {
        when (event) {
            is MyPlaylistPageEvent.OnDeletePlaylistClicked -> {
                deletePlaylist(event.selectedPlaylistModel)

            }

            is MyPlaylistPageEvent.OnEditPlaylistClicked -> {
                // Only opens the dialog; the playlist to rename and its new title arrive later
                // with the save event.
                _pageState.value = _pageState.value.copy(
                    showEditPlaylistDialog = true
                )
            }

            is MyPlaylistPageEvent.OnEditPlaylistDialogCancelClicked -> {
                _pageState.value = _pageState.value.copy(
                    showEditPlaylistDialog = false,
                )
            }

            is MyPlaylistPageEvent.OnEditPlaylistDialogSaveClicked -> {
                editPlaylist(event.newTitle, event.selectedPlaylistModel)

            }

            is MyPlaylistPageEvent.OnLoadMore -> {
                // Blocks repeated load-more calls. While a later page loads, the Loading branch
                // sets isSubItemLoading to true and hasMoreItem to false, so further scroll events
                // do nothing until the result arrives.
                if (pageState.value.hasMoreItem && !pageState.value.isSubItemLoading) {
                    currentPage++
                    getUserData()
                    UtilMethods.logMethod("itemIdex1234_currentPage", currentPage)
                }
            }

            is MyPlaylistPageEvent.OnRetryClick -> {
                // With page 1, the Loading branch replaces the whole state, which also clears any
                // earlier error.
                currentPage = 1
                getUserData()
            }

            is MyPlaylistPageEvent.OnSharePlaylistClicked -> {
                fetchSharableLink(event.selectedPlaylistModel)
            }

            MyPlaylistPageEvent.OnActivityResumed -> {
                // Clearing shareModel on resume stops a share result from being acted on a second
                // time after returning to the screen.
                _pageState.value = _pageState.value.copy(
                    shareModel = null
                )
                // Resume reloads from the first page so the list is rebuilt rather than appended to.
                currentPage = 1
                getUserData()
            }

            is MyPlaylistPageEvent.OnRadioTVModeChanged -> {
                // The flag is set before getUserData because getListOfPlaylist reads
                // isRadioSelected to choose between "audios" and "videos".
                _pageState.value = _pageState.value.copy(
                    isRadioSelected = event.isRadioSelected
                )
                currentPage = 1
                getUserData()

            }

            is MyPlaylistPageEvent.OnInvalidProfileDialogCLicked -> {
                _pageState.value = _pageState.value.copy(
                    showInvalidProfileTokenDialog = false
                )
            }
        }
    }
    /**
     * first() takes one emission of the current sub-profile and stops collecting. The list load
     * starts only after that, so the request carries this profile's token.
     */
    private fun getUserData() {
        viewModelScope.launch {
            selectedProfile = getSubProfileDataUseCase.invoke().first()
            getListOfPlaylist()
        }
    }

    private fun getListOfPlaylist() {
        // Cancelling first means only the newest page or mode request goes on updating the state.
        dataJob?.cancel()

        // Pages hold 15 items; a full page means more may follow
        dataJob = fetchAllPlaylistUseCase.invoke(
            (FetchAllPlaylistQuery.build(
                limit = MyPlaylistPageState.PAGING_LIMIT.toString(),
                page = currentPage.toString(),
                type = if (pageState.value.isRadioSelected) "audios" else "videos",
                token = selectedProfile?.profileToken.orEmpty()
            ))
        ).onEach {
            when (it) {
                is Resource.Success -> {
                    // The first page builds a fresh state, dropping old items and flags and
                    // keeping only the radio/TV choice.
                    if (currentPage == 1) {

                        // A page counts as full when it returns at least PAGING_LIMIT items. With
                        // a limit of 15, 15 items sets hasMoreItem to true and 9 items sets it to
                        // false, which stops further OnLoadMore calls.
                        val hasMoreItem = (it.data?.size ?: 0) >= MyPlaylistPageState.PAGING_LIMIT
                        _pageState.value =MyPlaylistPageState(
                            listOfPlaylist = (it.data ?: listOf()).toMutableList(),
                            isRadioSelected = pageState.value.isRadioSelected,
                            hasMoreItem = hasMoreItem
                        )
                    } else {
                        val hasMoreItem = (it.data?.size ?: 0) >= MyPlaylistPageState.PAGING_LIMIT
                        UtilMethods.logMethod("itemIdex1234_hasMoreItem", hasMoreItem)
                        // Appends into the list instance the current state already holds, then
                        // publishes a copy so observers are notified. The old and new state share
                        // that one list object.
                        _pageState.value.listOfPlaylist.addAll(it.data ?: listOf())
                        _pageState.value = _pageState.value.copy(
                            isSubItemLoading = false,
                            hasMoreItem = hasMoreItem,
                            hasShowFetched = true,
                        )
                    }
                }

                is Resource.Error -> {
                    // An error on a later page keeps the items already shown visible and lets the
                    // same page be requested again.
                    if (currentPage == 1) {
                        // A failed first page leaves only the error in state, so no earlier items
                        // stay on screen.
                        _pageState.value = MyPlaylistPageState(
                            error = it.errorHandler
                        )
                    } else {
                        // For example, if page 3 fails, currentPage goes back from 3 to 2, and the
                        // next OnLoadMore raises it to 3 again.
                        currentPage--
                        _pageState.value = _pageState.value.copy(
                            isSubItemLoading = false,
                            hasMoreItem = true
                        )
                    }
                }

                is Resource.Loading -> {
                    if (currentPage == 1) {
                        // Replaces the state while the first page loads, so earlier items and
                        // errors are dropped and only the radio/TV choice is kept.
                        _pageState.value = MyPlaylistPageState(
                            isLoading = true,
                            isRadioSelected = pageState.value.isRadioSelected
                        )
                    } else {
                        // Later pages keep the current items and only show the bottom loader.
                        // hasMoreItem stays false until the response sets it again.
                        _pageState.value = _pageState.value.copy(
                            isSubItemLoading = true,
                            hasShowFetched = false,
                            hasMoreItem = false
                        )
                    }
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Does nothing for a null playlist. The row leaves the shown list only after the server
     * reports success.
     */
    private fun deletePlaylist(playlist: PlaylistModel?) {
        UtilMethods.logMethod("new12121_old", playlist)
        if (playlist != null) {
            deletePlaylistUseCase.invoke(
                DeletePlaylistQuery(
                    playlistID = playlist.id,
                    token = selectedProfile?.profileToken.orEmpty(),
                )
            ).onEach { result ->
                when (result) {
                    is Resource.Loading -> {
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = true
                        )
                    }

                    is Resource.Success -> {
                        UtilMethods.logMethod("fav123_", result.data)
                        if (result.data?.successful == true) {
                            // remove matches by PlaylistModel equality against the passed model
                            // and changes the list in place; the copy below publishes the change.
                            _pageState.value.listOfPlaylist.remove(playlist)
                            _pageState.value = _pageState.value.copy(
                                showProgressDialog = false,
                                toastMessage = R.string.str_playlist_delete_successfully
                            )
                        } else {
                            // An INVALID_TOKEN reply opens the invalid-profile dialog through
                            // errorDialog instead of a toast. PLAYLIST_NOT_FOUND maps to a string
                            // resource, and any other message is shown as the server sent it.
                            if (result.data?.errorMessage == "INVALID_TOKEN") {
                                result.data?.let { errorDialog(it) }
                            } else {
                                _pageState.value =_pageState.value.copy(
                                    showProgressDialog = false,
                                    toastMessage = if (result.data?.errorMessage == "PLAYLIST_NOT_FOUND") {
                                        R.string.str_playlist_not_found
                                    } else {
                                        result.data?.errorMessage
                                    }
                                )
                            }
                        }
                        // Runs after every success branch, so any toast set above is cleared 500
                        // ms later.
                        clearToastState()


                    }

                    is Resource.Error -> {
                        // A request error only hides the progress dialog; delete sets no toast
                        // here.
                        _pageState.value =_pageState.value.copy(
                            showProgressDialog = false
                        )
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Follows the same flow as deletePlaylist, but on success it changes the title on the matching
     * row and closes the edit dialog.
     */
    private fun editPlaylist(newTitle: String, playlist: PlaylistModel?) {
        UtilMethods.logMethod("new12121_old", playlist)
        if (playlist != null) {
            editPlaylistUseCase.invoke(
                EditPlaylistQuery(
                    playlistID = playlist.id,
                    title = newTitle,
                    token = selectedProfile?.profileToken.orEmpty(),
                )
            ).onEach { result ->
                when (result) {
                    is Resource.Loading -> {
                        _pageState.value =_pageState.value.copy(
                            isPlaylistEditLoading = true,
                        )
                    }

                    is Resource.Success -> {
                        UtilMethods.logMethod("fav123_", result.data?.successful)
                        if (result.data?.successful == true) {
                            val item =
                                pageState.value.listOfPlaylist.find { it.id == playlist.id }
                            // Changes the existing model in place; the copies made in the next
                            // statement carry the new title into fresh objects.
                            item?.title = newTitle
                            _pageState.value =_pageState.value.copy(
                                // new row objects: Compose skips a row whose model is the same object
                                listOfPlaylist = pageState.value.listOfPlaylist.map { it.copy() }.toMutableList(),
                                isPlaylistEditLoading = false,
                                showEditPlaylistDialog = false,
                                toastMessage = R.string.str_playlist_edit_successfully
                            )
                        } else {
                            if (result.data?.errorMessage == "INVALID_TOKEN") {
                                result.data?.let { errorDialog(it) }
                            } else {
                                _pageState.value =_pageState.value.copy(
                                    isPlaylistEditLoading = false,
                                    toastMessage = if (result.data?.errorMessage == "PLAYLIST_NOT_FOUND") {
                                        R.string.str_playlist_not_found
                                    } else {
                                        result.data?.errorMessage
                                    }
                                )
                            }
                        }
                        clearToastState()

                    }

                    is Resource.Error -> {
                        // An edit error is shown as a toast and cleared after the usual delay.
                        _pageState.value =_pageState.value.copy(
                            isPlaylistEditLoading = false,
                            toastMessage = result.errorHandler
                        )
                        clearToastState()

                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Requests a share link for a playlist without sending a profile token. On success the result
     * is stored as shareModel with the playlist title as extraText, and OnActivityResumed clears
     * it again.
     */
    private fun fetchSharableLink(
        selectedVideoModel: PlaylistModel? = null
    ) {
        if (selectedVideoModel != null) {
            val query = ShareQuery(
                mediaID = selectedVideoModel.id,
                mediaTitle = selectedVideoModel.title,
                type = ShareQuery.ShareType.PLAYLIST
            )
            shareUseCase.invoke(
                query
            ).onEach {
                when (it) {
                    is Resource.Success -> {
                        _pageState.value =_pageState.value.copy(
                            shareModel = it.data?.copy(extraText = query.mediaTitle) ,
                            showProgressDialog = false
                        )
                    }

                    is Resource.Error -> {
                        _pageState.value =_pageState.value.copy(
                            showProgressDialog = false
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value =_pageState.value.copy(
                            showProgressDialog = true
                        )
                    }
                }
            }.launchIn(viewModelScope)

        }
    }

    /**
     * Clears the toast on its own coroutine after 500 ms, so the UI has that long to read
     * toastMessage.
     */
    private fun clearToastState() {
        viewModelScope.launch {
            delay(500)
            _pageState.value =_pageState.value.copy(
                toastMessage = null
            )
        }
    }
    /**
     * Checks for INVALID_TOKEN again, ignoring case. On a match it closes the progress and edit
     * dialogs and opens the invalid-token dialog; otherwise it only hides the progress dialog.
     */
    private fun errorDialog(userInfoData: AuthResult) {
        if (userInfoData.errorMessage?.equals(
                "INVALID_TOKEN",
                ignoreCase = true
            ) == true
        ) {
            _pageState.value =_pageState.value.copy(
                showProgressDialog = false,
                showEditPlaylistDialog = false,
                showInvalidProfileTokenDialog = true
            )
        } else {
            _pageState.value = _pageState.value.copy(
                showProgressDialog = false
            )
        }
    }
}
