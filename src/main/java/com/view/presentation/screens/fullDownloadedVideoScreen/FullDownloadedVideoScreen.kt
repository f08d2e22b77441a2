/*
 * Plays one downloaded, encrypted video full screen in landscape and restores the device's screen
 * setup on the way out. A PlayerMetaData built from the state's download model goes to
 * CustomExoPlayer. The player's callbacks and the system back button are forwarded as
 * FullDownloadedVideoScreenEvent values through onEvent. Leaving is driven by state: once
 * shouldExitScreen becomes true, the bars and orientation are restored and the back stack is
 * popped. While isLoading is true, only a progress bar is shown.
 */
package com.view.presentation.screens.fullDownloadedVideoScreen

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.common.MangoAnalyticsUtils
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.player.models.PlayerMetaData
import com.pelmebex.player.player.CustomExoPlayer
import com.view.common.setLocale
import com.view.presentation.widgets.CircularProgressBar
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter is nullable with a default, so the preview can call it bare; with no state
 * nothing plays, and with no onEvent every event is dropped.
 */
@Composable
fun FullDownloadedVideoScreen(
    controller: NavHostController? = null,
    state: FullDownloadedVideoPageState? = null,
    onEvent: ((FullDownloadedVideoScreenEvent) -> Unit)? = null,
) {
    val localDimensions = LocalCustomDimensions.current
    val localColors = LocalCustomColors.current
    val context = LocalContext.current



    // Keyed on downloadModel, so a new session UUID is generated only when the model changes, not
    // on every recomposition; a null model yields null and no player is shown.
    val callPlayer = remember(state?.downloadModel) {
        state?.downloadModel?.let {
            // The local file path becomes mediaUrl, and the stored IV and key strings are passed
            // along with isDownloaded so the player can read the encrypted file.
            PlayerMetaData(
                it.videoID,
                "",
                MangoAnalyticsUtils.generateSessionUUID(),
                it.videoName,
                "",
                it.videoThumbnail,
                isDownloaded = true,
                mediaUrl = it.localPath,
                encryptedIVString = it.encryptedIV,
                encryptedKeyString = it.encryptedKey
            )
        }
    }

    // The back button is always intercepted, so the screen never leaves directly; it only sends
    // OnBackPressed and waits for shouldExitScreen.
    BackHandler(true) {
        onEvent?.invoke(FullDownloadedVideoScreenEvent.OnBackPressed)
    }

    // Keyed on Unit, so it runs once when the screen enters composition; orientation and bars are
    // changed only when the context is an Activity.
    LaunchedEffect(Unit) {
        if (context is Activity) {
            context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            UtilMethods.hideShowAppBarStatusBar(context, false)

            context.setLocale("ar")
        }
    }

    // Re-runs each time shouldExitScreen changes and does nothing while it is false, so state must
    // flip it to true for the screen to close.
    LaunchedEffect(state?.shouldExitScreen) {
        state?.let {
            if (it.shouldExitScreen) {
                if (context is Activity) {
                    UtilMethods.hideShowAppBarStatusBar(context, true)
                    // Tablets go back to free rotation, while other devices are locked to
                    // portrait.
                    if (UtilMethods.isTablet()) {
                        context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    } else {
                        context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
                // Unlike the entry effect, this call sits outside the Activity check.
                context.setLocale("ar")
                // Runs only after bars and orientation are restored, so the previous destination
                // appears in its usual layout.
                controller?.popBackStack()
            }}
    }


    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {

        // Compared with true because state may be null; a null state counts as not loading, and
        // then callPlayer is null, leaving the Box empty.
        if (state?.isLoading==true) {
            CircularProgressBar(modifier = Modifier.fillMaxSize())
        } else {
            callPlayer?.let {
                // The end of playback sends the same OnBackPressed as the back button, so a
                // finished video exits the screen. Position updates are logged and forwarded with
                // the player's UUID.
                CustomExoPlayer(
                    modifier = Modifier.fillMaxSize(),
                    playerMetaData = callPlayer,
                    // Downloaded files are stored encrypted, and the player decrypts only with
                    // isEncrypted.
                    isEncrypted = true,
                    onBack = {
                        onEvent?.invoke(FullDownloadedVideoScreenEvent.OnBackPressed)
                    },
                    onPlayerReady = { _, playerMetaData ->
                        onEvent?.invoke(FullDownloadedVideoScreenEvent.OnPreparedPlayer(playerMetaData))

                    },
                    onPlayerPositionUpdate ={pos, playerUUID ->
                        UtilMethods.logMethod("onPlayerPositionUpdate133_","$pos---$playerUUID")
                        onEvent?.invoke(
                            FullDownloadedVideoScreenEvent.OnPlayerPositionUpdate(pos, playerUUID))
                    },
                    onPlaybackEnded = {
                        onEvent?.invoke(FullDownloadedVideoScreenEvent.OnBackPressed)
                    },
                    topContent = {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The overlay shows the video name above the show name, each falling
                            // back to an empty string when no model is present.
                            Text(
                                text = state?.downloadModel?.videoName ?: "",
                                style = MaterialTheme.typography.bodySmall.copy(
                                    color = localColors.additionalTextColor,
                                    fontSize = localDimensions.titleMediumTextSize
                                )
                            )
                            Spacer(
                                modifier = Modifier.height(
                                    localDimensions.spacerFour
                                )
                            )
                            Text(
                                text = state?.downloadModel?.showName ?: "",
                                style = MaterialTheme.typography.bodySmall.copy(
                                    color = localColors.grayScaleTextColor,
                                    fontSize = localDimensions.bodyMediumTextSize,
                                    fontWeight = FontWeight.W500,

                                )

                            )
                        }

                    }
                )
            }
        }
    }


}

@CombinePreviews
@Composable
private fun FullDownloadedVideoScreenPreview() {
    // Called with no arguments, so the preview renders only the empty Box.
    FullDownloadedVideoScreen()
}
