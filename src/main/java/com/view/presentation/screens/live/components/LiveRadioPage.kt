/*
 * Renders the live radio screen from a LivePageState and links it to the shared audio player. When
 * the selected channel changes, it builds an AudioModel and sends it to the player, unless a login
 * dialog is showing or a geo error message was resolved. The player's prepared and stopped signals
 * go back to the screen as events that carry the audio currently playing. The UI stacks a
 * background image, then a spinner or the channel list, an error view, a not-allowed-in-country
 * popup that also destroys the player, and a progress dialog for channel detail loading.
 */
package com.view.presentation.screens.live.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.common.MangoAnalyticsUtils
import com.pelmebex.api.domain.models.LiveChannelModel
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.audioplayer.domain.model.AudioModel
import com.pelmebex.audioplayer.presentation.player.AudioPlayerEvent
import com.view.R
import com.view.presentation.screens.live.LivePageState
import com.view.presentation.screens.live.LiveScreenEvent
import com.view.presentation.widgets.ChannelListView
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.ErrorView
import com.view.presentation.widgets.NotAllowedInCountryPopup
import com.view.presentation.widgets.ProgressDialog
import com.view.ui.theme.AppTheme
import com.view.ui.theme.LocalAudioPlayerViewModel
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
internal fun LiveRadioPage(
    controller: NavHostController? = null,
    state: LivePageState? = null,
    onEvent: ((event: LiveScreenEvent) -> Unit)? = null,
    onBack: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current
    val audioPlayerViewModel = LocalAudioPlayerViewModel.current
    // Keyed only on selectedLiveModel, so this is rebuilt, with a fresh session UUID, only when
    // the selection changes. The geo error message is read from detailError at that moment, and a
    // detailError that arrives later does not rebuild it. With a null state or no selected
    // channel, the value is null.
    var playerMetaData: AudioModel? = remember(state?.selectedLiveModel) {
        if (state != null) state.selectedLiveModel?.let {
            AudioModel(
                audioID = "",
                title = it.titleAr,
                subTitle = it.descriptionEn,
                imgUrl = it.getImageUrl(),
                isLive = true,
                channelID = it.id,
                mediaUrl = it.playbackURL,
                sessionID = MangoAnalyticsUtils.generateSessionUUID(),
                geoErrorMessage = state.detailError?.errorMessageId?.let { id ->
                    context.getString(
                        id
                    )
                },
            )
        } else null
    }
    // Runs again for each new metadata instance, so picking a different channel starts its stream.
    // A null value does nothing.
    LaunchedEffect(playerMetaData) {
        playerMetaData?.let { audio ->
            state?.let { st ->
                if (!st.showLoginDialog) {
                    // A channel that already has a geo error message is never handed to the
                    // player. The popup further down handles that case.
                    if (audio.geoErrorMessage == null)
                        audioPlayerViewModel?.onEvent(
                            AudioPlayerEvent.OnSongSelected(
                                audio
                            )
                        )
                }
            }
        }
    }
    // Reading the flag here in composition keys the effect below to it, so the effect reruns each
    // time the prepared value changes.
    val onPrepared = audioPlayerViewModel?.onPreparedState?.value
    LaunchedEffect(onPrepared) {
        audioPlayerViewModel?.let { model ->
            if (model.onPreparedState?.value == true) {
                UtilMethods.logMethod("audioplayer12345_", "onPrepared1111")
                // The event carries the player's current audio, not playerMetaData, so it
                // describes whatever the player actually loaded.
                model.currentlyPlayingAudioModel.value?.let { audio ->
                    onEvent?.invoke(
                        LiveScreenEvent.OnPreparedAudioPlayer(
                            audio
                        )
                    )
                }
            }
        }
    }
    // Same keying as the prepared flag: a change in the stop flag restarts the effect.
    val onStop = audioPlayerViewModel?.onStopState?.value
    LaunchedEffect(onStop) {
        audioPlayerViewModel?.let { viewModel ->
            if (viewModel.onStopState?.value == true) {
                UtilMethods.logMethod("audioplayer12345_", "callOnStop11111")
                viewModel.currentlyPlayingAudioModel.value?.let { audio ->
                    onEvent?.invoke(
                        LiveScreenEvent.OnStopAudioMedia(
                            audio
                        )
                    )
                }
            }
        }
    }
    Box(modifier = Modifier.fillMaxSize()) {

        Image(
            painter = painterResource(id = R.drawable.live_radio_bg),
            contentDescription = "",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // Loading takes priority: the list shows only when loading is not true and the list is
        // non-empty. An empty or null list draws nothing here.
        if (state?.isLoading == true) {
            Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressBar()
            }
        } else {
            state?.mList?.let { list ->
                if (list.isNotEmpty()) {
                    Box(
                        Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        // remember(onEvent) keeps the same click lambda across recompositions
                        // while onEvent stays the same.
                        ChannelListView(
                            channels = list,
                            selectedLiveModelIndex = state.selectedLiveModelIndex,
                            onClick = remember(onEvent){
                                {
                                    onEvent?.invoke(LiveScreenEvent.OnLiveChannelClick(it))
                                }
                            },
                            isCompact = true
                        )
                    }
                }
            }
        }

        //For Error
        state?.error?.let { error ->
            ErrorView(
                modifier = Modifier.align(Alignment.Center),
                messageId = error.errorMessageId,
                onRetry = remember(onEvent) {
                    {
                        onEvent?.invoke(LiveScreenEvent.OnRetryClick(true))
                    }
                },
                controller
            )
        }

        // LaunchedEffect(Unit) runs once each time this branch enters composition. If the error
        // clears and then returns, the player is destroyed again.
        state?.detailError?.errorMessageId?.let { errorMessageId ->
            LaunchedEffect(Unit) {
                //stop audio
                playerMetaData = null
                audioPlayerViewModel?.onEvent(AudioPlayerEvent.DestroyPlayer)
            }
            // All three actions send the same close event.
            NotAllowedInCountryPopup(
                text = stringResource(errorMessageId),
                onDismiss = remember(onEvent) { { onEvent?.invoke(LiveScreenEvent.OnNotAllowedInCountryDialogClosed) } },
                onClose = remember(onEvent) { { onEvent?.invoke(LiveScreenEvent.OnNotAllowedInCountryDialogClosed) } },
                onOkay = remember(onEvent) { { onEvent?.invoke(LiveScreenEvent.OnNotAllowedInCountryDialogClosed) } },
            )
        }

        // Drawn last inside the Box, so the dialog sits above the list, the error view and the
        // popup.
        if (state?.isChannelDetailLoading == true) {
            ProgressDialog()
        }
    }
}


@Composable
@CombinePreviews
private fun LiveRadioPagePreview() {
    AppTheme {
        LiveRadioPage()
    }
}
