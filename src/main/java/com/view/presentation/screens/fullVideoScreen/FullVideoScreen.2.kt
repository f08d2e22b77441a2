package com.view.presentation.screens.fullVideoScreen

import android.content.Context
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.common.openWebLink
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.player.models.AnimatedAdsPlayerModel
import com.view.presentation.screens.fullVideoScreen.components.EpisodeListView
import com.view.presentation.screens.fullVideoScreen.components.NextVideoView

private fun isPlaylistDialogShown(state: MutableState<Boolean>) = state.value

private fun setPlaylistDialogShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isEndCardShown(state: MutableState<Boolean>) = state.value

private fun setEndCardShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isAutoplayPending(state: MutableState<Boolean>) = state.value

private fun setAutoplayPending(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isNextVideoShown(state: MutableState<Boolean>) = state.value

private fun setNextVideoShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun handleBackPress(
    state: FullVideoPageState?,
    onEvent: ((FullVideoScreenEvent) -> Unit)?,
    playlistDialogShown: MutableState<Boolean>
) {
    // Order matters: the locally shown panel closes first, then the dialog flagged in page state,
    // and only when neither is open does back leave the screen.
    when {
        isPlaylistDialogShown(playlistDialogShown) -> {
            setPlaylistDialogShown(playlistDialogShown, false)
        }
        state?.showPlaylistDialog == true -> {
            onEvent?.invoke(FullVideoScreenEvent.OnClosePlaylistDialog)
        }
        else -> {
            onEvent?.invoke(FullVideoScreenEvent.OnBackPressed)
        }
    }
}

private fun androidx.compose.runtime.DisposableEffectScope.observeLifecycle(
    lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    onEvent: ((FullVideoScreenEvent) -> Unit)?,
    context: Context
): androidx.compose.runtime.DisposableEffectResult {
    val observer = LifecycleEventObserver { _, event ->
        UtilMethods.logMethod("traada1231_event", event)
        // Only start and stop are forwarded, as resume and paused events; all other lifecycle
        // events are ignored.
        when (event) {
            Lifecycle.Event.ON_START -> onEvent?.invoke(FullVideoScreenEvent.OnActivityResume)
            Lifecycle.Event.ON_STOP -> onEvent?.invoke(FullVideoScreenEvent.OnActivityPaused)
            else -> Unit
        }
    }

    lifecycleOwner.lifecycle.addObserver(observer)
    // Removing the observer on dispose stops lifecycle events reaching onEvent after this effect
    // leaves composition.
    return onDispose {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}

@Composable
private fun NextVideoSlot(
    state: FullVideoPageState?,
    isNextVideoShown: MutableState<Boolean>,
    onEvent: ((FullVideoScreenEvent) -> Unit)?,
    isAutoplayPending: MutableState<Boolean>
) {
    // Reading the state inside this composable makes it recompose when the flag changes.
    if (isNextVideoShown(isNextVideoShown)) {
        // An empty or null next-video list renders nothing, even while the slot is marked shown.
        val nextVideoList = state?.videoModel?.nextVideoList?.takeIf { it.isNotEmpty() }
        nextVideoList?.let { videoModels ->
            val onPlayNext = remember(onEvent, isNextVideoShown, isAutoplayPending) {
                { _: VideoModel ->
                    onEvent?.invoke(FullVideoScreenEvent.OnNextMediaPlay)
                    setNextVideoShown(isNextVideoShown, false)
                    setAutoplayPending(isAutoplayPending, true)
                }
            }
            // Cancelling hides the overlay and marks autoplay pending just as playing next does,
            // but sends no event.
            val onCancelTimer = remember(isNextVideoShown, isAutoplayPending) {
                {
                    setNextVideoShown(isNextVideoShown, false)
                    setAutoplayPending(isAutoplayPending, true)
                }
            }

            // first() cannot throw here because the list was checked to be non-empty.
            NextVideoView(
                videoModel = videoModels.first(),
                onPlayNextClick = onPlayNext,
                onCancelTimer = onCancelTimer
            )
        }
    }
}

private fun openAdLink(context: Context, adsPlayerModel: AnimatedAdsPlayerModel) {
    // A missing URL is passed on as an empty string rather than null.
    context.openWebLink(adsPlayerModel.externalUrl.orEmpty())
}

@Composable
private fun BoxScope.EpisodeSidePanel(
    state: FullVideoPageState?,
    onEvent: ((FullVideoScreenEvent) -> Unit)?,
    isPlaylistDialogShown: MutableState<Boolean>
) {
    EpisodeListView(
        modifier = Modifier
            .fillMaxHeight()
            .align(Alignment.CenterEnd),
        state = state,
        onEvent = onEvent,
        onEpisodeClick = remember(onEvent) {
            { model: VideoModel ->
                onEvent?.invoke(FullVideoScreenEvent.OnEpisodeClick(model))
                // Picking an episode also closes the panel.
                setPlaylistDialogShown(isPlaylistDialogShown, false)
            }
        },
        onHideClick = remember {
            { setPlaylistDialogShown(isPlaylistDialogShown, false) }
        },
        isVisible = isPlaylistDialogShown(isPlaylistDialogShown)
    )
}

@CombinePreviews
@Composable
private fun FullVideoScreenPreview() {
    FullVideoScreen()
}
