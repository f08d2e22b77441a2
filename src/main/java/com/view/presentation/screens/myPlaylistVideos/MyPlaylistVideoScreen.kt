/*
 * Shows one playlist's videos in a bottom sheet scaffold. The sheet has zero peek height and shows
 * BottomSheetPlaylistVideoView for the video held in selectedVideo. Page data arrives as
 * MyPlaylistVideoPageState, and user actions leave as MyPlaylistVideoPageEvent through `function`.
 * The screen itself holds only the sheet state, the scroll state and the selected video. When the
 * state carries a fullAudioModel, an AudioModel is built from it and handed to the shared audio
 * player and the main page. State flags choose the loading, error, empty-list and popup layers,
 * and some popup exits navigate through the local or the root controller.
 */
package com.view.presentation.screens.myPlaylistVideos

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.common.MangoAnalyticsUtils
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.audioplayer.domain.model.AudioModel
import com.pelmebex.audioplayer.presentation.player.AudioPlayerEvent
import com.view.R
import com.pelmebex.api.utils.CommonBackgroundViewForBottomSheet
import com.pelmebex.api.utils.getBottomSheetMaxWidth
import com.view.presentation.navigation.Route
import com.view.presentation.screens.main.MainScreenEvents
import com.view.presentation.screens.myPlaylistVideos.components.BottomSheetPlaylistVideoView
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.ErrorView
import com.view.presentation.widgets.InvalidTokenPopup
import com.view.presentation.widgets.NotAllowedInCountryPopup
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.RandomErrorPopup
import com.view.presentation.widgets.RentNowPopup
import com.view.presentation.widgets.SubscriptionPopup
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalAudioPlayerViewModel
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalMainPageEvent
import com.view.ui.theme.LocalRootNavController
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * All three parameters default to null so the preview can call the screen bare. Every use goes
 * through safe calls, so a null controller or handler turns the matching clicks into no-ops
 * instead of failing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyPlaylistVideoScreen(
    controller: NavHostController? = null,
    state: MyPlaylistVideoPageState? = null,
    function: ((MyPlaylistVideoPageEvent) -> Unit)? = null
) {
    val dimen = LocalCustomDimensions.current
    val colors = LocalCustomColors.current
    val listState = rememberLazyListState()
    // The player view model, the root controller and the main page callback come from composition
    // locals. Each is used only through safe calls, so a null value skips that step.
    val audioPlayerViewModel = LocalAudioPlayerViewModel.current
    val rootController = LocalRootNavController.current
    val mainPageEvent = LocalMainPageEvent.current
    val context = LocalContext.current

    // skipHiddenState = false lets the sheet reach the Hidden state, which hideBottomSheet needs.
    // Material3 rejects hide() when the hidden state is skipped.
    val scaffoldState: BottomSheetScaffoldState =
        rememberBottomSheetScaffoldState(rememberStandardBottomSheetState(skipHiddenState = false))
    val coroutineScope = rememberCoroutineScope()

    // hide() and expand() are suspending animations, so they run in the composition's scope. That
    // scope is cancelled when the screen leaves composition, which stops a running animation.
    fun hideBottomSheet() {
        coroutineScope.launch {
            scaffoldState.bottomSheetState.hide()
        }
    }

    fun showBottomSheet() {
        coroutineScope.launch {
            scaffoldState.bottomSheetState.expand()
        }
    }

    // This is true only once the sheet has settled in Expanded, because currentValue changes after
    // the animation ends. It enables the BackHandler below, so while the sheet is open, back
    // closes the sheet instead of leaving the screen.
    val showBottomSheet =
        scaffoldState.bottomSheetState.currentValue == SheetValue.Expanded

    BackHandler(showBottomSheet) {
        hideBottomSheet()
    }
    // The MutableState itself, not its value, is passed to every row along with scaffoldState and
    // coroutineScope. The sheet reads `.value` on each recomposition, so it shows whatever the
    // state holds at that moment and shows nothing while it is null.
    val selectedVideo = remember {
        mutableStateOf<VideoModel?>(null)
    }
    // This is keyed on state?.fullAudioModel, so the AudioModel is rebuilt, with a fresh session
    // UUID, only when that model changes. Missing ids, titles or image become "". nextEpisodeModel
    // is the first entry of nextVideoList, or null when the list is null or empty. For example, an
    // empty list makes takeIf return null, so no next episode is set.
    val playerMetaData: AudioModel? = remember(state?.fullAudioModel) {
        val fullAudioModel = state?.fullAudioModel
        if (state != null && fullAudioModel != null) {
            AudioModel(
                audioID = fullAudioModel.audio?.id ?: "",
                channelID = fullAudioModel.audio?.channelID ?: "",
                sessionID = MangoAnalyticsUtils.generateSessionUUID(),
                title = fullAudioModel.audio?.titleAr ?: "",
                subTitle = state.fullAudioModel?.audio?.parent?.titleAr ?: "",
                imgUrl = fullAudioModel.audio?.getImageUrl() ?: "",
                isLive = false,
                mediaUrl = fullAudioModel.playbackUrl,
                nextEpisodeModel = fullAudioModel.audio?.nextVideoList?.takeIf { it.isNotEmpty() }
                    ?.get(0),
                fullAudioModel = fullAudioModel
            )
        } else null
    }

    // The effect restarts whenever a new AudioModel is built. It does nothing for null or for a
    // model carrying geoErrorMessage. Otherwise the player gets OnSongSelected first, and then the
    // main page gets the current state's fullAudioModel.
    LaunchedEffect(key1 = playerMetaData) {
        if (playerMetaData != null && playerMetaData.geoErrorMessage == null) {
            audioPlayerViewModel?.onEvent(AudioPlayerEvent.OnSongSelected(playerMetaData))
            mainPageEvent?.invoke(MainScreenEvents.OnSelectFullAudioModel(state?.fullAudioModel))
        }
    }

    LaunchedEffect(listState, state?.playlistModel?.itemList) {
        snapshotFlow {
            listState.layoutInfo.visibleItemsInfo
        }.map { visibleItems -> visibleItems.lastOrNull()?.index }
            .distinctUntilChanged()
            .collect {
            }
    }

    // With sheetPeekHeight at 0.dp, no part of the sheet shows unless it is expanded. Its content
    // is always composed with the current selectedVideo.
    BottomSheetScaffold(
        scaffoldState = scaffoldState,
        sheetPeekHeight = 0.dp,
        sheetContent = {
            BottomSheetPlaylistVideoView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimen.spacerFour)
                    .padding(bottom = dimen.spacerFour),
                controller = controller,
                model = selectedVideo.value,
                onEvent = function,
            ) {
                // This trailing lambda is the sheet view's last argument. Whenever the view
                // invokes it, the sheet is hidden through the same scope as above.
                hideBottomSheet()
            }
        },
        sheetShape = RoundedCornerShape(
            topStart = dimen.double,
            topEnd = dimen.double
        ),
        sheetContainerColor = colors.bottomSheetBackgroundColor,
        sheetMaxWidth = getBottomSheetMaxWidth(),
        modifier = Modifier,
    ) {
        // A Box wraps the column so that ErrorView and ProgressDialog, declared after it, draw on
        // top of the list rather than below it.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The top bar gets an empty title because the playlist title is drawn separately
                // below. Back pops the local controller, and does nothing if it is null.
                TopBarWithBackAndSearchButton(
                    controller = controller,
                    showBackButton = true,
                    onBackClick = {
                        controller?.popBackStack()
                    },
                    title = "",
                )
                // While loading, the spinner replaces the whole area under the top bar, title
                // included. A null state counts as not loading.
                if (state?.isLoading == true) {
                    CircularProgressBar(
                        modifier = Modifier
                            .fillMaxSize()
                    )
                } else {
                    Spacer(
                        modifier = Modifier.height(dimen.spacerFour)
                    )
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dimen.zeroDP),
                    contentAlignment = Alignment.Center

                    ) {
                        // Missing playlist data shows an empty title rather than placeholder text.
                        Text(
                            text = state?.playlistModel?.title ?: "",
                            style = MaterialTheme.typography.bodyMedium
                                .copy(
                                    color = colors.white,
                                    fontSize = dimen.bodyLargeTextSize,
                                    textAlign = TextAlign.Center,
                                ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = dimen.six),
                            overflow = TextOverflow.Ellipsis,
                        )
                    }



                    // The list shows only for a non-null, non-empty itemList; otherwise the elvis
                    // falls through to the no-data text. The block returns the non-null result of
                    // LazyColumn, so the elvis fires only when takeIf or a safe call yields null.
                    // For example, itemList = [] makes takeIf return null, so "no data" shows. A
                    // null state gives the same result.
                    state?.playlistModel?.itemList?.takeIf { it.isNotEmpty() }?.let { itemList ->
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxSize(),
                            state = listState,
                            contentPadding = PaddingValues(
                                horizontal = dimen.spacerSeven,
                                vertical = dimen.spacerSeven,
                            ),
                            verticalArrangement = Arrangement.spacedBy(dimen.double)
                        ) {
                            // Each row gets the whole list plus its index rather than the item,
                            // along with the sheet state, scope and selectedVideo it needs to open
                            // the sheet.
                            itemsIndexed(
                                itemList
                            ) { index, _ ->
                                MyPlaylistVideoItemContent(
                                    itemList,
                                    index,
                                    context,
                                    function,
                                    controller,
                                    coroutineScope,
                                    scaffoldState,
                                    selectedVideo,
                                )
                            }
                            // The footer is always appended, but it draws nothing unless
                            // hasMoreItem is true. Here state is non-null, because this code is
                            // reached only through the state?. chain above.
                            item {
                                state.apply {
                                    this.hasMoreItem.let {
                                        if (it) {
                                            Spacer(modifier = Modifier.height(dimen.spacerFour))
                                            // The button shows its own spinner while
                                            // isSubItemLoading is set, and each click sends
                                            // OnLoadMore. The page state decides whether the next
                                            // response keeps hasMoreItem true.
                                            ButtonWithLoading(
                                                isLoading = state.isSubItemLoading,
                                                text = stringResource(id = R.string.str_load_more),
                                                ) { function?.invoke(MyPlaylistVideoPageEvent.OnLoadMore) }
                                        }
                                    }

                                }
                            }
                        }
                    } ?: Text(
                        text = stringResource(id = R.string.str_no_data_found),
                        style = MaterialTheme.typography.bodySmall
                            .copy(
                                color = colors.white,
                                fontSize = dimen.bodyMediumTextSize,
                                textAlign = TextAlign.Center,
                            ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = dimen.spacerSix)
                    )
                }
            }
            // The error view is not exclusive with the list. It draws centred over whatever the
            // column shows, and retry sends OnRetryClick.
            state?.error?.let {
                ErrorView(
                    modifier = Modifier.align(Alignment.Center),
                    messageId = it.errorMessageId,
                    onRetry = {
                        function?.invoke(MyPlaylistVideoPageEvent.OnRetryClick)
                    },
                    controller = controller
                )
            }
            // The progress dialog is separate from isLoading and can appear over a loaded list.
            if (state?.showProgressDialog == true) {
                ProgressDialog()
            }
        }

        // This receives the same scope and scaffold state as the sheet, so it works on the same
        // sheet instance.
        CommonBackgroundViewForBottomSheet(
            coroutineScope = coroutineScope,
            scaffoldState = scaffoldState
        )

        // All three callbacks only hide the popup and clear the selected model; none starts a
        // rental.
        if (state?.showRentNowPopup == true) {
            // The popup text comes from selectedRentNowModel. With no model, the description and
            // fallback are "" and the popup receives a null rental config.
            RentNowPopup(
                onDismissRequest = {
                    function?.invoke(MyPlaylistVideoPageEvent.OnRentNowPopupVisibilityChanged(false, null))
                },
                onCancelClick = {
                    function?.invoke(
                        MyPlaylistVideoPageEvent.OnRentNowPopupVisibilityChanged(
                            false,
                            null,
                        ),
                    )
                },
                onSubscribeClick = {
                    function?.invoke(
                        MyPlaylistVideoPageEvent.OnRentNowPopupVisibilityChanged(
                            false,
                            null,
                        ),
                    )
                },
                htmlText = state.selectedRentNowModel?.rentInfo?.description
                    ?: "",
                watchNowFallback = state.selectedRentNowModel?.watchNowPrimaryLang ?: "",
                isVisible = true,
                rentalConfig = state.selectedRentNowModel,

                )
        }

        if (state?.showRandomErrorDialog == true) {

            // Two known codes map to localized logout messages. Any other value is shown as it is,
            // and null becomes "". For example, "LOGGED_OUT_FROM_DEVICE" shows the device-limit
            // text, while "Timeout" shows "Timeout".
            val dialogMessage = when(state.randomErrorMsg) {
                "LOGGED_OUT_FROM_DEVICE"-> stringResource(id = R.string.logout_due_to_device_limit)
                "LOGGED_OUT_FROM_ALL_DEVICES"->  stringResource(id = R.string.logout_from_all_device)
                else ->  state.randomErrorMsg ?: ""
            }

            // All three exits do the same two things in order. First the page is told the dialog
            // was handled, then the root controller restarts at the main navigation route.
            RandomErrorPopup(
                onDismiss = {
                    function?.invoke(MyPlaylistVideoPageEvent.OnRandomErrorDialogButtonClicked)
                    rootController?.navigate(Route.NavigationStartFromMain.route) {
                        // popUpTo with inclusive = true removes the existing main route and
                        // everything above it before pushing a new one, so back cannot return to
                        // the old stack.
                        this.popUpTo(Route.NavigationStartFromMain.route) {
                            inclusive = true
                        }
                    }
                },
                onCancel = {
                    function?.invoke(MyPlaylistVideoPageEvent.OnRandomErrorDialogButtonClicked)
                    rootController?.navigate(Route.NavigationStartFromMain.route) {
                        this.popUpTo(Route.NavigationStartFromMain.route) {
                            inclusive = true
                        }
                    }
                },
                onButtonClick = {
                    function?.invoke(MyPlaylistVideoPageEvent.OnRandomErrorDialogButtonClicked)
                    rootController?.navigate(Route.NavigationStartFromMain.route) {
                        this.popUpTo(Route.NavigationStartFromMain.route) {
                            inclusive = true
                        }
                    }
                },
                message = dialogMessage
            )
        }

        // Only onSubscribe navigates. The other exits just send
        // OnSubscriptionPopupVisibilityChanged(false), so the user stays here.
        if (state?.showSubscriptionPopup == true) {
            SubscriptionPopup(
                onDismissRequest = {
                    function?.invoke(
                        MyPlaylistVideoPageEvent.OnSubscriptionPopupVisibilityChanged(
                            false
                        )
                    )
                },
                onSubscribe = {
                    function?.invoke(
                        MyPlaylistVideoPageEvent.OnSubscriptionPopupVisibilityChanged(
                            false
                        )
                    )
                    controller?.navigate(Route.SubscriptionScreen.route) {
                        // When FullVideoScreen is on the back stack, it and everything above it
                        // are removed before the subscription screen is pushed.
                        this.popUpTo(Route.FullVideoScreen().route) {
                            inclusive = true
                        }
                    }
                },
                onCancel = {
                    function?.invoke(
                        MyPlaylistVideoPageEvent.OnSubscriptionPopupVisibilityChanged(
                            false
                        )
                    )
                },
                onClose = {
                    function?.invoke(
                        MyPlaylistVideoPageEvent.OnSubscriptionPopupVisibilityChanged(
                            false
                        )
                    )
                }
            )
        }

        // The early-access popup reuses SubscriptionPopup with its own title, and it sends the
        // same OnSubscriptionPopupVisibilityChanged(false) event from every exit. Clearing
        // showEarlyAccessPopup therefore depends on how the page handles that event.
        if (state?.showEarlyAccessPopup == true) {
            SubscriptionPopup(
                onDismissRequest = {
                    function?.invoke(
                        MyPlaylistVideoPageEvent.OnSubscriptionPopupVisibilityChanged(
                            false
                        )
                    )
                },
                onSubscribe = {
                    function?.invoke(
                        MyPlaylistVideoPageEvent.OnSubscriptionPopupVisibilityChanged(
                            false
                        ),
                    )
                    controller?.navigate(Route.SubscriptionScreen.route) {
                        this.popUpTo(Route.FullVideoScreen().route) {
                            inclusive = true
                        }
                    }
                },
                onCancel = {
                    function?.invoke(
                        MyPlaylistVideoPageEvent.OnSubscriptionPopupVisibilityChanged(
                            false
                        ),
                    )
                },
                onClose = {
                    function?.invoke(
                        MyPlaylistVideoPageEvent.OnSubscriptionPopupVisibilityChanged(
                            false
                        ),
                    )
                },
                title = stringResource(id = R.string.str_early_access)
            )
        }

        // Every callback resets the flag and routes to sub-profile selection in the login graph.
        // The user cannot stay on this screen after an invalid profile token.
        if (state?.showInvalidProfileTokenDialog == true) {
            // The destination is the login graph route joined with "/" to SelectSubProfile's
            // argument string built with false.
            InvalidTokenPopup(
                text = stringResource(id = R.string.error_invalid_profile_token),
                onDismiss = {
                    function?.invoke(
                        MyPlaylistVideoPageEvent.OnInvalidProfileDialogCLicked
                    )
                    rootController?.navigate(Route.NavigationStartFromLogin.route + "/" + Route.SelectSubProfile().withArgs(false))
                },
                onConfirm = {
                    function?.invoke(
                        MyPlaylistVideoPageEvent.OnInvalidProfileDialogCLicked
                    )
                    rootController?.navigate(Route.NavigationStartFromLogin.route + "/" + Route.SelectSubProfile().withArgs(false))
                },
                onClose = {
                    function?.invoke(
                        MyPlaylistVideoPageEvent.OnInvalidProfileDialogCLicked
                    )
                    rootController?.navigate(Route.NavigationStartFromLogin.route + "/" + Route.SelectSubProfile().withArgs(false))
                }
            )
        }

        // Every exit only sends OnNotAllowedInCountryDialogClosed; none navigates. The message
        // uses the live-specific not-allowed string even on this video playlist screen.
        if (state?.hasGeoError == true) {
            NotAllowedInCountryPopup(
                onDismiss = {
                    function?.invoke(
                        MyPlaylistVideoPageEvent.OnNotAllowedInCountryDialogClosed
                    )
                },
                onOkay = {
                    function?.invoke(
                        MyPlaylistVideoPageEvent.OnNotAllowedInCountryDialogClosed
                    )
                },
                onClose = {
                    function?.invoke(
                        MyPlaylistVideoPageEvent.OnNotAllowedInCountryDialogClosed
                    )
                },
                text = stringResource(id = R.string.str_no_allow_in_your_country_live)
            )
        }

        // An Int is treated as a string resource id and any other value is shown through
        // toString(). The toast is raised once per toastMessage value, not on every recomposition
        // while toastMessage is still set.
        state?.toastMessage?.let { toast ->
            val toastText = if (toast is Int) {
                // stringResource can only be called during composition, so the text is resolved
                // here rather than inside the LaunchedEffect below.
                stringResource(id = toast)
            } else {
                toast.toString()
            }
            LaunchedEffect(toast) {
                Toast.makeText(
                    context,
                    toastText,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

}

/**
 * The preview renders with every parameter null. That gives the top bar, an empty title and the
 * no-data text, with no popups or error view.
 */
@CombinePreviews
@Composable
private fun MyPlaylistVideoScreenPreview() {

    MyPlaylistVideoScreen()

}
