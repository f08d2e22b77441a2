/*
 * Draws a radio show's detail page from a RadioDetailPageState and sends user actions, lifecycle
 * changes and player changes back as RadioDetailPageEvent values through onEvent, so the state
 * holder makes the state changes. When state.fullAudioModel changes, an AudioModel is built from
 * it and handed to the shared audio player view model and to the main page. The player's prepared
 * and stop flags come back to the holder as events carrying the player's current model. The page
 * is a Box that stacks, in drawing order, the scrolling show content, a top bar that turns opaque
 * as the page scrolls, a loader, an error view and a set of popups, each shown only while its
 * state flag is set. A purchase starts in an effect once state.openPurchaseDialog becomes true,
 * and its callbacks report the result as events.
 */
package com.view.presentation.screens.radioDetail

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.common.MangoAnalyticsUtils
import com.pelmebex.api.common.shareUrl
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.utils.UtilMethods.logMethod
import com.pelmebex.audioplayer.domain.model.AudioModel
import com.pelmebex.audioplayer.presentation.player.AudioPlayerEvent
import com.view.MyApplication
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.screens.main.MainScreenEvents
import com.view.presentation.screens.radioDetail.components.RadioDetailTopView
import com.view.presentation.screens.radioDetail.components.RadioEpisodeItemView
import com.view.presentation.screens.showDetail.components.AddToPlaylistDialog
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.CustomDropDownField
import com.view.presentation.widgets.ErrorView
import com.view.presentation.widgets.InvalidTokenPopup
import com.view.presentation.widgets.NotAllowedInCountryPopup
import com.view.presentation.widgets.NotLoggedInPopup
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

/**
 * Every parameter defaults to null so the preview can call it with no arguments. With a null state
 * only the top bar is drawn, and with a null onEvent the callbacks emit no events, though some
 * still navigate.
 */
@Composable
fun RadioDetailScreen(
    controller: NavHostController? = null, state: RadioDetailPageState? = null,
    onEvent: ((RadioDetailPageEvent) -> Unit)? = null
) {

    val cusDim = LocalCustomDimensions.current
    val cusColor = LocalCustomColors.current
    val context = LocalContext.current
    // The root controller handles app-level jumps (sub-profile selection, restarting the main
    // graph), while controller handles back navigation and the subscription screen.
    val rootController = LocalRootNavController.current
    // May be null, so each player effect below checks it before reading its flags.
    val audioPlayerViewModel = LocalAudioPlayerViewModel.current
    val lifeCycleOwner = LocalLifecycleOwner.current
    val mainPageEvent = LocalMainPageEvent.current
    // Starts at the top of the list; its position drives scrollProgress and so the top bar's
    // background alpha.
    val listState = rememberLazyListState(
        initialFirstVisibleItemIndex = 0, initialFirstVisibleItemScrollOffset = 0
    )
    var selectedVideoModel by remember { mutableStateOf<VideoModel?>(null) }
    // Pixels of scroll that take the top bar background from fully transparent to fully opaque.
    val scrollThreshold = 1000f
    // The whole page is one LazyColumn item, so the first visible index stays 0 and progress is
    // offset / 1000, capped at 1. For example, an offset of 400 px gives 0.4, and any offset of
    // 1000 px or more gives 1.
    val scrollProgress = minOf(
        1f, listState.firstVisibleItemIndex + listState.firstVisibleItemScrollOffset / scrollThreshold
    )
    // Keyed on fullAudioModel, so a new AudioModel, and with it a new session UUID, is made only
    // when that model changes, not on each recomposition. The new instance is also the key that
    // restarts the play effect below. subTitle is read from showModel when the model is built and
    // is not refreshed if only showModel changes.
    val audioModel = remember(state?.fullAudioModel) {
        // A missing state or a missing full model yields null, which makes the play effect do
        // nothing.
        if (state == null || state.fullAudioModel == null) return@remember null
        val fullAudio = state.fullAudioModel
        // Missing fields fall back to empty strings and a resume position of 0. nextEpisodeModel
        // is the first entry of nextVideoList, or null when that list is null or empty, and the
        // takeIf keeps get(0) from running on an empty list.
        AudioModel(
            audioID = fullAudio?.audio?.id ?: "",
            channelID = fullAudio?.audio?.channelID ?: "",
            sessionID = MangoAnalyticsUtils.generateSessionUUID(),
            title = fullAudio?.audio?.titleAr ?: "",
            subTitle = state.showModel?.cat?.titleAr ?: "",
            imgUrl = fullAudio?.audio?.getImageUrl() ?: "",
            mediaUrl = fullAudio?.playbackUrl ?: "",
            resumePosition = fullAudio?.audio?.getResumePosition() ?: 0L,
            nextEpisodeModel = fullAudio?.audio?.nextVideoList?.takeIf { it.isNotEmpty() }?.get(0),
            fullAudioModel = fullAudio,
        )
    }

    // Keyed on a value held at companion level on RadioDetailViewModel. The effect runs again only
    // when a recomposition reads a different value. A non-null value makes it ask the holder to
    // refresh through an event that carries no data of its own.
    LaunchedEffect(RadioDetailViewModel.updatedFullAudioModelFromPlayer) {
        val updatedList = RadioDetailViewModel.updatedFullAudioModelFromPlayer
        if (updatedList != null) {
            onEvent?.invoke(RadioDetailPageEvent.OnPlaylistUpdatedFromPlayer)
        }
    }

    // Opens the share sheet each time shareModel changes to a non-null value, with the extra text
    // and the short link on separate lines. Setting an equal model again does not reopen it.
    LaunchedEffect(state?.shareModel) {
        state?.shareModel?.let { shareModel ->
            shareUrl(context, "${shareModel.extraText}\n${shareModel.fullShortenLink}")
        }
    }

    // Keyed on the lifecycle owner, so the observer is registered again if the owner changes.
    DisposableEffect(lifeCycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            logMethod("traada1231_event", event)
            when (event) {
                // ON_STOP, not ON_PAUSE, is what sends the paused event, so a pause that never
                // reaches stop does not send it.
                Lifecycle.Event.ON_STOP -> {
                    onEvent?.invoke(RadioDetailPageEvent.OnActivityPaused)
                }

                // Sent on each resume, including the first one after the screen is created. All
                // other lifecycle events are ignored.
                Lifecycle.Event.ON_RESUME -> {
                    onEvent?.invoke(RadioDetailPageEvent.OnActivityResumed)
                }

                else -> {}
            }
        }
        lifeCycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops it from sending events after the screen leaves
        // composition.
        onDispose {
            lifeCycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Runs once for each new audioModel instance. Nothing is sent when the model is null or
    // carries a geoErrorMessage.
    LaunchedEffect(audioModel) {
        audioModel?.let {
            if (it.geoErrorMessage != null) return@LaunchedEffect
            // The player receives the song first, then the main page receives the matching full
            // model.
            audioPlayerViewModel?.onEvent(AudioPlayerEvent.OnSongSelected(it))
            mainPageEvent?.invoke(MainScreenEvents.OnSelectFullAudioModel(state?.fullAudioModel))
        }
    }

    // Re-runs whenever the prepared flag changes but acts only when it is true. It reports the
    // model the player says is currently playing, not this screen's audioModel.
    LaunchedEffect(audioPlayerViewModel?.onPreparedState?.value) {
        if (audioPlayerViewModel != null && audioPlayerViewModel.onPreparedState?.value == true) {
            logMethod("audioplayer12345_", "onPrepared1111")
            audioPlayerViewModel.currentlyPlayingAudioModel.value?.let { audioModel ->
                onEvent?.invoke(RadioDetailPageEvent.OnPreparedAudioPlayer(audioModel))
            }
        }
    }

    // Same pattern as the prepared effect: it acts only when the stop flag is true and reports the
    // player's current model.
    LaunchedEffect(audioPlayerViewModel?.onStopState?.value) {
        if (audioPlayerViewModel != null && audioPlayerViewModel.onStopState?.value == true) {
            logMethod("audioplayer12345_", "callOnStop11111")
            audioPlayerViewModel.currentlyPlayingAudioModel.value?.let { audioModel ->
                onEvent?.invoke(RadioDetailPageEvent.OnStopAudioMedia(audioModel))
            }
        }
    }

    // Box children are drawn in order, so the top bar and every overlay after the list sit above
    // it.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Without a showModel the list is skipped and only the top bar and any active overlays are
        // drawn.
        if (state?.showModel != null) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(), state = listState
            ) {
                // The header, season picker and episodes are all laid out eagerly inside this
                // single item rather than lazily.
                item {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The header view receives the same controller, state and event sink as
                        // the screen.
                        RadioDetailTopView(controller, state, onEvent)

                        Spacer(modifier = Modifier.height(cusDim.spacerNine))

                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(bottom = cusDim.spacerFour)
                                .padding(horizontal = cusDim.double),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {

                            // The season dropdown appears only when the show has at least one
                            // season. With no selected season its text is empty.
                            state.showModel?.seasons?.takeIf { it.isNotEmpty() }?.let {
                                CustomDropDownField(
                                    modifier = Modifier.width(cusDim.seasonDropdownWidth),
                                    selectedText = state.selectedSeasonModel?.titleAr ?: "",
                                    onItemSelected = remember(onEvent, state) {
                                        { index: Int, _: String ->
                                            onEvent?.invoke(RadioDetailPageEvent.OnSeasonChanged(state.showModel?.seasons?.get(index)))
                                        }
                                    },
                                    items = state.showModel?.seasons?.map { it.titleAr } ?: emptyList(),
                                )
                                Spacer(modifier = Modifier.height(cusDim.spacerSix))
                            }

                            // While a season change is loading, a centred spinner takes the place
                            // of both the episode list and the load-more button.
                            if (state.isSeasonChangeLoading) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = cusDim.spacerSix),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    CircularProgressBar(
                                        modifier = Modifier
                                            .size(cusDim.spacerTriple)
                                            .align(Alignment.Center),
                                        size = cusDim.spacerTriple
                                    )
                                }
                            } else {
                                logMethod("audio1234_", state.showModel?.audios?.size)
                                // An episode list that is null or empty falls through to the "no
                                // data" text. Otherwise the let block always returns Unit, so the
                                // text is never shown alongside episodes.
                                state.showModel?.audios.takeIf { !it.isNullOrEmpty() }
                                    ?.let { audios ->
                                        audios.forEachIndexed { index, audioModel ->
                                            RadioEpisodeItemView(audioModel,
                                                isSelected = state.selectedAudioModel?.id == audioModel.id,
                                                onClick = remember(
                                                    audioModel,
                                                    onEvent,
                                                    state
                                                ) {
                                                    // The labelled lambda allows early returns. Its
                                                    // VideoModel argument is ignored, and the episode
                                                    // from the loop is used instead.
                                                    onItemClicked@{ _: VideoModel? ->
                                                        // 1) Audio that is explicitly unlocked plays directly
                                                        if (audioModel.rentalConfig?.lockLabel == false) {
                                                            onEvent?.invoke(
                                                                RadioDetailPageEvent.OnAudioClicked(
                                                                    audioModel
                                                                )
                                                            )
                                                            return@onItemClicked
                                                        }

                                                        // 2) Otherwise use the first locked rent config: audio, season, category, genre
                                                        var rc = audioModel.rentalConfig
                                                            ?.takeIf { it.lockLabel && it.rentInfo?.type == "aod" }
                                                        // The season config is used only when it is locked
                                                        // and typed "season".
                                                        if (rc == null) {
                                                            rc =
                                                                state.selectedSeasonModel?.rentalConfig
                                                                    ?.takeIf { it.lockLabel && it.rentInfo?.type == "season" }
                                                        }
                                                        // The category config and the genre config after it
                                                        // accept any locked config that has rentInfo,
                                                        // whatever its type.
                                                        if (rc == null) {
                                                            rc =
                                                                state.showModel?.cat?.rentalConfig
                                                                    ?.takeIf { it.lockLabel && it.rentInfo != null }
                                                        }
                                                        if (rc == null) {
                                                            rc =
                                                                state.showModel?.cat?.rentalConfigGenre
                                                                    ?.takeIf { it.lockLabel && it.rentInfo != null }
                                                        }

                                                        logMethod("rent_config123_", rc)
                                                        // The first matching config wins. Type "aod" sends
                                                        // OnAudioClicked for the holder to handle, and
                                                        // "genre" or any other type opens the rent popup
                                                        // with that config. For example, an audio locked as
                                                        // "season" fails the first check, and a locked
                                                        // "season" config on the selected season then opens
                                                        // the popup. With nothing locked anywhere, the
                                                        // episode is simply played.
                                                        when {
                                                            rc != null -> {
                                                                when (rc.rentInfo?.type) {
                                                                    "aod" -> {
                                                                        onEvent?.invoke(
                                                                            RadioDetailPageEvent.OnAudioClicked(
                                                                                audioModel
                                                                            )
                                                                        )
                                                                    }

                                                                    "genre" -> {
                                                                        onEvent?.invoke(
                                                                            RadioDetailPageEvent.OnRentNowPopupVisibilityChanged(
                                                                                true, rc
                                                                            )
                                                                        )
                                                                    }

                                                                    else -> {
                                                                        onEvent?.invoke(
                                                                            RadioDetailPageEvent.OnRentNowPopupVisibilityChanged(
                                                                                true, rc
                                                                            )
                                                                        )
                                                                    }
                                                                }
                                                            }

                                                            else -> {
                                                                onEvent?.invoke(
                                                                    RadioDetailPageEvent.OnAudioClicked(
                                                                        audioModel
                                                                    )
                                                                )
                                                            }
                                                        }
                                                    }
                                                },
                                                onEvent = onEvent)
                                        }
                                        // The load-more button appears below the episodes only
                                        // while hasMoreItem is set, and shows its own spinner
                                        // while isLoadMoreLoading is true.
                                        if (state.hasMoreItem) {
                                            Spacer(modifier = Modifier.height(cusDim.spacerTriple))
                                            ButtonWithLoading(
                                                isLoading = state.isLoadMoreLoading,
                                                text = stringResource(R.string.str_load_more),
                                                onClick = remember(onEvent) {
                                                    {
                                                        onEvent?.invoke(
                                                            RadioDetailPageEvent.OnLoadMoreCLiked
                                                        )
                                                    }
                                                })
                                        }
                                    } ?: Text(
                                    text = stringResource(id = R.string.str_no_data_found),
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = cusDim.spacerSix),
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        color = cusColor.white,
                                        fontSize = cusDim.bodyMediumTextSize,
                                        textAlign = TextAlign.Center
                                    )
                                )
                            }

                        }

                    }
                }
            }
        }
        // Drawn after the list so it overlays it. backgroundAlpha comes from scrollProgress, so
        // the bar is transparent at the top of the page.
        TopBarWithBackAndSearchButton(controller = controller,
            onBackClick = remember(controller) {
                {
                    controller?.popBackStack()
                    // popBackStack returns a Boolean, so the explicit Unit keeps the lambda's type
                    // as () -> Unit.
                    Unit
                }
            },
            backgroundAlpha = scrollProgress)

        // A full-size loader drawn over the content while the page loads.
        if (state?.isLoading == true) {
            CircularProgressBar(modifier = Modifier.fillMaxSize())
        }

        state?.error?.let {
            // Shown centred over whatever else is drawn. Retry only sends OnRetryClick, and the
            // holder decides what to reload.
            ErrorView(
                modifier = Modifier.align(Alignment.Center),
                messageId = it.errorMessageId,
                onRetry = remember(onEvent) {
                    { onEvent?.invoke(RadioDetailPageEvent.OnRetryClick) }
                },
                controller = controller
            )
        }

        if (state?.showNotLoggedInDialog == true) {
            // All four popup actions send the same event, so the screen treats sign-in,
            // create-account, cancel and dismiss alike.
            NotLoggedInPopup(onDismiss = remember(onEvent) {
                {
                    onEvent?.invoke(
                        RadioDetailPageEvent.OnNotLoggedInDialogClicked
                    )
                }
            }, onSignIn = remember(onEvent) {
                {
                    onEvent?.invoke(
                        RadioDetailPageEvent.OnNotLoggedInDialogClicked
                    )
                }
            }, onCreateAccount = remember(onEvent) {
                {
                    onEvent?.invoke(
                        RadioDetailPageEvent.OnNotLoggedInDialogClicked
                    )
                }
            }, onCancel = remember(onEvent) {
                {
                    onEvent?.invoke(
                        RadioDetailPageEvent.OnNotLoggedInDialogClicked
                    )
                }
            })
        }

        if (state?.showInvalidProfileTokenDialog == true) {
            // Confirm, dismiss and close behave the same: each tells the holder, then sends the
            // root controller to sub-profile selection under the login start route, with the
            // argument false.
            InvalidTokenPopup(
                stringResource(id = R.string.error_invalid_profile_token),
                false,
                onConfirm = remember(onEvent, rootController) {
                    {
                        onEvent?.invoke(RadioDetailPageEvent.OnInvalidProfileDialogCLicked)
                        rootController?.navigate(
                            Route.NavigationStartFromLogin.route + "/" + Route.SelectSubProfile()
                                .withArgs(false)
                        )
                        Unit
                    }
                },
                onDismiss = remember(onEvent, rootController) {
                    {
                        onEvent?.invoke(RadioDetailPageEvent.OnInvalidProfileDialogCLicked)
                        rootController?.navigate(
                            Route.NavigationStartFromLogin.route + "/" + Route.SelectSubProfile()
                                .withArgs(false)
                        )
                        Unit
                    }
                },
                onClose = remember(onEvent, rootController) {
                    {
                        onEvent?.invoke(RadioDetailPageEvent.OnInvalidProfileDialogCLicked)
                        rootController?.navigate(
                            Route.NavigationStartFromLogin.route + "/" + Route.SelectSubProfile()
                                .withArgs(false)
                        )
                        Unit
                    }
                })
        }

        if (state?.showPlaylistDialog == true) {
            // A null playlist list is shown as empty. The item passed along is
            // state.selectedPlaylistModel as it was when the lambda was remembered for this state.
            AddToPlaylistDialog(
                playlists = state.playlistItems ?: emptyList(),
                onPlaylistSelected = remember(onEvent, state) {
                    { playlistModel: PlaylistModel, checked: Boolean ->
                        onEvent?.invoke(
                            RadioDetailPageEvent.OnPlaylistItemClicked(
                                videoModel = state.selectedPlaylistModel,
                                playlistModel = playlistModel,
                                shouldAdd = checked
                            )
                        )
                    }
                },
                onCreatePlaylist = remember(onEvent, state) {
                    { playlistName: String ->
                        onEvent?.invoke(
                            RadioDetailPageEvent.OnCreatePlaylistClicked(
                                state.selectedPlaylistModel, playlistName
                            )
                        )
                    }
                },
                onDismiss = remember(onEvent) {
                    { onEvent?.invoke(RadioDetailPageEvent.OnClosePlaylistDialog) }
                },
                onCancel = remember(onEvent) {
                    { onEvent?.invoke(RadioDetailPageEvent.OnClosePlaylistDialog) }
                })
        }

        if (state?.showRentNowPopup == true) {
            // Dismiss and cancel only hide the popup. Subscribe also starts a purchase.
            RentNowPopup(
                onDismissRequest = remember(onEvent) {
                    { onEvent?.invoke(RadioDetailPageEvent.OnRentNowPopupVisibilityChanged(false, null)) }
                },
                onSubscribeClick = remember(onEvent, state) {
                    {
                        // The purchase event is sent before the hide event, using the package id
                        // and rentInfo of the config that opened the popup.
                        onEvent?.invoke(
                            RadioDetailPageEvent.OnPurchaseItemButtonCLick(
                                state.selectedRentNowModel?.rentInfo?.androidPackageId,
                                state.selectedRentNowModel?.rentInfo
                            )
                        )
                        onEvent?.invoke(RadioDetailPageEvent.OnRentNowPopupVisibilityChanged(false, null))
                    }
                },
                onCancelClick = remember(onEvent) {
                    { onEvent?.invoke(RadioDetailPageEvent.OnRentNowPopupVisibilityChanged(false, null)) }
                },
                watchNowFallback = state.selectedRentNowModel?.watchNowPrimaryLang + " " + state.selectedRentNowModel?.rentInfo?.rentalPrice + state.selectedRentNowModel?.rentInfo?.rentalCurrency,
                htmlText = state.selectedRentNowModel?.rentInfo?.description ?: "",
                isCancelable = state.selectedRentNowModel?.rentInfo != null,
                rentalConfig = state.selectedRentNowModel
            )
        }

        if (state?.showSubscriptionPopup == true) {
            // Dismiss, close and cancel only hide the popup.
            SubscriptionPopup(onDismissRequest = remember(onEvent) {
                { onEvent?.invoke(RadioDetailPageEvent.OnSubscriptionPopupVisibilityChanged(false)) }
            }, onSubscribe = remember(onEvent, controller) {
                {
                    // Subscribe hides the popup first, then opens the subscription screen and pops
                    // the back stack up to and including the FullVideoScreen route.
                    onEvent?.invoke(RadioDetailPageEvent.OnSubscriptionPopupVisibilityChanged(false))
                    controller?.navigate(Route.SubscriptionScreen.route) {
                        popUpTo(Route.FullVideoScreen().route) {
                            inclusive = true
                        }
                    }
                    Unit
                }
            }, onClose = remember(onEvent) {
                { onEvent?.invoke(RadioDetailPageEvent.OnSubscriptionPopupVisibilityChanged(false)) }
            }, onCancel = remember(onEvent) {
                { onEvent?.invoke(RadioDetailPageEvent.OnSubscriptionPopupVisibilityChanged(false)) }
            })
        }

        if (state?.showEarlyAccessPopup == true) {
            // The early-access popup reuses SubscriptionPopup with its own title. Its actions send
            // the same OnSubscriptionPopupVisibilityChanged(false) event and navigate the same way
            // as the subscription popup.
            SubscriptionPopup(title = stringResource(R.string.str_early_access), onDismissRequest = remember(onEvent) {
                { onEvent?.invoke(RadioDetailPageEvent.OnSubscriptionPopupVisibilityChanged(false)) }
            }, onSubscribe = remember(onEvent, controller) {
                {
                    onEvent?.invoke(RadioDetailPageEvent.OnSubscriptionPopupVisibilityChanged(false))
                    controller?.navigate(Route.SubscriptionScreen.route) {
                        popUpTo(Route.FullVideoScreen().route) {
                            inclusive = true
                        }
                    }
                    Unit
                }
            }, onClose = remember(onEvent) {
                { onEvent?.invoke(RadioDetailPageEvent.OnSubscriptionPopupVisibilityChanged(false)) }
            }, onCancel = remember(onEvent) {
                { onEvent?.invoke(RadioDetailPageEvent.OnSubscriptionPopupVisibilityChanged(false)) }
            })
        }

        if (state?.showRandomErrorDialog == true) {
            // The button, dismiss and cancel actions all behave the same: each tells the holder,
            // then restarts the main start route. popUpTo with inclusive removes the existing
            // entry so only one copy remains.
            RandomErrorPopup(onButtonClick = remember(onEvent, rootController) {
                {
                    onEvent?.invoke(RadioDetailPageEvent.OnRandomErrorDialogButtonClicked)
                    rootController?.navigate(Route.NavigationStartFromMain.route) {
                        popUpTo(Route.NavigationStartFromMain.route) {
                            inclusive = true
                        }
                    }
                    Unit
                }
            }, onDismiss = remember(onEvent, rootController) {
                {
                    onEvent?.invoke(RadioDetailPageEvent.OnRandomErrorDialogButtonClicked)
                    rootController?.navigate(Route.NavigationStartFromMain.route) {
                        popUpTo(Route.NavigationStartFromMain.route) {
                            inclusive = true
                        }
                    }
                    Unit
                }
            }, onCancel = remember(onEvent, rootController) {
                {
                    onEvent?.invoke(RadioDetailPageEvent.OnRandomErrorDialogButtonClicked)
                    rootController?.navigate(Route.NavigationStartFromMain.route) {
                        popUpTo(Route.NavigationStartFromMain.route) {
                            inclusive = true
                        }
                    }
                    Unit
                }
            }, message = when (state.randomErrorMsg) {
                "LOGGED_OUT_FROM_DEVICE" -> {
                    // Two known codes are mapped to localized messages. Any other value is shown
                    // as it is, and null becomes an empty message.
                    stringResource(id = R.string.logout_due_to_device_limit)
                }

                "LOGGED_OUT_FROM_ALL_DEVICES" -> {
                    stringResource(id = R.string.logout_from_all_device)
                }

                else -> {
                    state.randomErrorMsg ?: ""
                }
            })
        }

        if (state?.hasGeoError == true) {
            // Okay, dismiss and close all send the same close event.
            NotAllowedInCountryPopup(onOkay = remember(onEvent) {
                {
                    onEvent?.invoke(RadioDetailPageEvent.OnNotAllowedInCountryDialogClosed)
                }
            }, onDismiss = remember(onEvent) {
                {
                    onEvent?.invoke(RadioDetailPageEvent.OnNotAllowedInCountryDialogClosed)
                }
            }, onClose = remember(onEvent) {
                {
                    onEvent?.invoke(RadioDetailPageEvent.OnNotAllowedInCountryDialogClosed)
                }
            }, text = stringResource(id = R.string.str_no_allow_in_your_country_live))
        }

        // Shows one short toast each time toastMessage changes. An Int is treated as a string
        // resource id, and any other value is shown through toString, so setting an equal message
        // again shows nothing.
        LaunchedEffect(state?.toastMessage) {
            state?.toastMessage?.let {
                Toast.makeText(
                    context, if (it is Int) {
                        context.getString(it)
                    } else {
                        it.toString()
                    }, Toast.LENGTH_SHORT
                ).show()
            }
        }

        // A blocking progress dialog drawn above the other overlays.
        if (state?.showProgressDialog == true) {
            ProgressDialog()
        }

        // shouldLoadData is true only when the dialog's resource id is one of the two
        // payment-success strings. All three buttons close the dialog the same way. The non-null
        // check above makes the !! below hold.
        if (state?.showIAPResultDialog != null) {
            // The result dialog reuses RandomErrorPopup, with its message loaded from the string
            // resource id held in showIAPResultDialog.
            RandomErrorPopup(onCancel = remember(onEvent, state) {
                {
                    onEvent?.invoke(
                        RadioDetailPageEvent.OnPurchaseSuccessDialogVisibilityChange(
                            shouldVisible = false, shouldLoadData = (state.showIAPResultDialog == R.string.str_payment_successful_genre) || (state.showIAPResultDialog == R.string.str_payment_successful)
                        )
                    )
                }
            }, onDismiss = remember(onEvent, state) {
                {
                    onEvent?.invoke(
                        RadioDetailPageEvent.OnPurchaseSuccessDialogVisibilityChange(
                            shouldVisible = false, shouldLoadData = (state.showIAPResultDialog == R.string.str_payment_successful_genre) || (state.showIAPResultDialog == R.string.str_payment_successful)
                        )
                    )
                }
            }, onButtonClick = remember(onEvent, state) {
                {
                    onEvent?.invoke(
                        RadioDetailPageEvent.OnPurchaseSuccessDialogVisibilityChange(
                            shouldVisible = false, shouldLoadData = (state.showIAPResultDialog == R.string.str_payment_successful_genre) || (state.showIAPResultDialog == R.string.str_payment_successful)
                        )
                    )
                }
            }, message = stringResource(state.showIAPResultDialog!!),
                openDeviceManagementLink = false)
        }

        // Starts only when openPurchaseDialog is true and the composition context is an Activity.
        // Because the effect is keyed on the flag, the holder has to change it back before another
        // purchase can start. A missing product id is passed as an empty string.
        LaunchedEffect(state?.openPurchaseDialog) {
            if (state?.openPurchaseDialog == true && context is Activity) {
                // Loading reports OnPurchaseCompleted(true, false, result), completion reports
                // (false, true, result), and an error reports (false, false, null) after a toast.
                MyApplication.iapHelper.launchPurchase(activity = context,
                    productId = state.selectedProductDetail?.productId ?: "",
                    productDetails = state.selectedProductDetail,
                    onPurchaseLoading = {
                        logMethod("okhttp_IAP123_onPurchaseLoading", "onPurchaseLoading")
                        onEvent?.invoke(RadioDetailPageEvent.OnPurchaseCompleted(true, false, it))
                    },
                    onComplete = {
                        logMethod("okhttp_IAP123_onComplete", "onComplete")
                        onEvent?.invoke(RadioDetailPageEvent.OnPurchaseCompleted(false, true, it))
                    },
                    onError = { isCancel, _ ->
                        if (isCancel) {
                            // A purchase cancelled by the user gets its own long toast. Any other
                            // error shows the generic payment-failure toast.
                            Toast.makeText(
                                context, context.getString(R.string.str_payment_cancel_by_user),
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            Toast.makeText(
                                context, context.getString(R.string.str_payment_fail),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        logMethod("okhttp_IAP123_onError", "onError")
                        onEvent?.invoke(RadioDetailPageEvent.OnPurchaseCompleted(false, false, null))
                    })
            }
        }
    }


}

/**
 * Called with all defaults, the preview draws only the top bar, and none of its effects find data
 * to act on.
 */
@CombinePreviews
@Composable
private fun RadioDetailScreenPreview() {
    RadioDetailScreen()
}
