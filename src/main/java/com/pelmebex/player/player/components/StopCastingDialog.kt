/*
 * Shows a casting control dialog with the cast device name, the artwork, title and subtitle of the
 * media on the receiver, a play/pause toggle, a volume slider, and Cancel and Stop casting
 * actions. Every displayed value is read straight from CastManager during composition rather than
 * passed in as a parameter. The three callbacks are optional and are only invoked when set, which
 * is what lets the preview call the dialog with no arguments. The slider keeps local drag state so
 * the thumb follows the finger, and it sends the new volume to the cast session once, when the
 * drag ends.
 */
package com.pelmebex.player.player.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.google.android.gms.cast.MediaMetadata
import com.pelmebex.player.R
import com.pelmebex.player.cast.CastManager
import com.pelmebex.player.ui.LocalCustomExoColors
import com.pelmebex.player.ui.LocalCustomExoDimensions
import com.pelmebex.player.ui.appTypography
import com.pelmebex.player.utils.noRippleClickableExo

/**
 * Closing the dialog on back press or an outside tap goes to onDismiss, while the two text buttons
 * go to onCancel and onStopCasting. A null callback turns that action into a no-op.
 */
@Composable
fun StopCastingDialog(
  onDismiss: (() -> Unit)? = null,
  onCancel: (() -> Unit)? = null,
  onStopCasting: (() -> Unit)? = null
) {
  val customExoColors = LocalCustomExoColors.current
  val customExoDimen = LocalCustomExoDimensions.current
  // Holds the value under the finger during a drag. It is read only while isDragging is true, so
  // its initial 0 is never shown.
  val sliderPosition = remember { mutableFloatStateOf(0f) }
  // Set to true on the first onValueChange and back to false in onValueChangeFinished. The slider
  // reads it to choose between the local position and the device volume.
  val isDragging = remember { mutableStateOf(false) }

  Dialog(
    onDismissRequest = remember(onDismiss) { { onDismiss?.invoke() } },
    properties =
      DialogProperties(
        dismissOnBackPress = true,
        dismissOnClickOutside = true,
        usePlatformDefaultWidth = true
      )
  ) {
    Box(
      modifier = Modifier.padding(vertical = customExoDimen.spacerFour),
      contentAlignment = Alignment.TopStart
    ) {
      Column(
        modifier =
          Modifier.width(customExoDimen.castDialogWidth)
            .background(customExoColors.white)
            .verticalScroll(rememberScrollState())
            .padding(top = customExoDimen.spacerFour),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
      ) {
        Row(
          modifier =
            Modifier.fillMaxWidth().padding(horizontal = customExoDimen.spacerFour),
          horizontalArrangement = Arrangement.Start,
          verticalAlignment = Alignment.Top
        ) {
          Text(
            text = CastManager.mCurrentCastSession.value?.castDevice?.friendlyName?:"",
            style =
              appTypography()
                .bodyLarge
                .copy(
                  color = customExoColors.black,
                  fontSize = customExoDimen.bodyLargeTextSize
                )
          )
        }
        Spacer(modifier = Modifier.height(customExoDimen.spacerFour))
        AsyncImage(
          model = CastManager.currentPlayingMediaImageUrl.value?:"",
          contentDescription =
            CastManager.getCastRemoteMediaClient()
              ?.mediaInfo
              ?.metadata
              ?.getString(MediaMetadata.KEY_TITLE),
          modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f),
          contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.height(customExoDimen.spacerFour))
        Row(
          modifier =
            Modifier.fillMaxWidth().padding(horizontal = customExoDimen.spacerFour),
          horizontalArrangement = Arrangement.Start,
          verticalAlignment = Alignment.Top
        ) {
          Column(
            modifier = Modifier.weight(1f).padding(end = customExoDimen.spacerDouble),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
          ) {
            Text(
              text =
                CastManager.getCastRemoteMediaClient()
                  ?.mediaInfo
                  ?.metadata
                  ?.getString(MediaMetadata.KEY_TITLE)
                  ?:"",
              style =
                appTypography()
                  .bodySmall
                  .copy(
                    color = customExoColors.black,
                    fontSize = customExoDimen.bodyLargeTextSize
                  ),
              overflow = TextOverflow.Ellipsis,
              maxLines = 1
            )
            Spacer(modifier = Modifier.height(customExoDimen.spacerDouble))
            Text(
              text =
                CastManager.getCastRemoteMediaClient()
                  ?.mediaInfo
                  ?.metadata
                  ?.getString(MediaMetadata.KEY_SUBTITLE)
                  ?:"",
              style =
                appTypography()
                  .bodySmall
                  .copy(
                    color = customExoColors.black,
                    fontSize = customExoDimen.bodySmallTextSize
                  ),
              overflow = TextOverflow.Ellipsis,
              maxLines = 1
            )
          }
          // Remembered without keys because it needs no captured state. It asks the remote media
          // client at click time whether it is playing, and does nothing when there is no client.
          val onPlayPause: () -> Unit = remember {
            {
              if (CastManager.getCastRemoteMediaClient()?.isPlaying == true)
                CastManager.getCastRemoteMediaClient()?.pause()
              else CastManager.getCastRemoteMediaClient()?.play()
            }
          }
          Icon(
            painter =
              painterResource(
                id =
                  if (CastManager.isCastMediaPlaying.value) {
                    R.drawable.ic_pause_svg
                  } else R.drawable.ic_play_svg
              ),
            contentDescription = stringResource(R.string.str_play_pause),
            modifier =
              Modifier.size(customExoDimen.spacerFive)
                .noRippleClickableExo(onClick = onPlayPause),
            tint = customExoColors.black
          )
        }
        Spacer(modifier = Modifier.height(customExoDimen.spacerDouble))
        Row(
          modifier =
            Modifier.fillMaxWidth().padding(horizontal = customExoDimen.spacerFour),
          horizontalArrangement = Arrangement.Center,
          verticalAlignment = Alignment.CenterVertically
        ) {
          Icon(
            painter = painterResource(R.drawable.ic_music),
            contentDescription = "",
            modifier = Modifier.size(customExoDimen.spacerTriple),
            tint = customExoColors.black
          )
          Spacer(modifier = Modifier.width(customExoDimen.spacerFour))
          Slider(
            // While dragging, show the local position instead of the device volume
            value =
              if (isDragging.value) {
                sliderPosition.floatValue
              } else {
                // Outside a drag, the slider shows the stored device volume, which is expected in
                // the 0..1 range declared below.
                CastManager.castCurrentCastDeviceVolume.toFloat()
              },
            onValueChange = remember {
              {
                isDragging.value = true
                sliderPosition.floatValue = it
                // Mirroring the drag into the stored volume means that when isDragging turns
                // false, the slider reads the same number instead of jumping back. For example,
                // dragging to 0.6 sets both values to 0.6, and after release the slider still
                // shows 0.6.
                CastManager.castCurrentCastDeviceVolume = sliderPosition.floatValue.toDouble()
              }
            },
            valueRange = 0f..1f,
            onValueChangeFinished = remember {
              {
                // Only one setVolume request is sent per gesture. If there is no session, the call
                // is skipped, but the stored volume still keeps the dragged value.
                CastManager.mCurrentCastSession.value?.setVolume(sliderPosition.floatValue.toDouble())
                isDragging.value = false
              }
            },
            colors =
              SliderDefaults.colors(
                thumbColor = customExoColors.black,
                activeTrackColor = customExoColors.black.copy(0.2f),
                activeTickColor = customExoColors.black
              )
          )
        }

        // The action row has a fixed height, and End arrangement places Cancel and then Stop
        // casting at the right edge.
        Row(
          modifier =
            Modifier.fillMaxWidth()
              .height(customExoDimen.six)
              .padding(horizontal = customExoDimen.spacerFour),
          horizontalArrangement = Arrangement.End,
          verticalAlignment = Alignment.CenterVertically
        ) {
          Text(
            text = stringResource(R.string.str_cancel),
            modifier =
              Modifier.noRippleClickableExo(onClick = remember(onCancel) { { onCancel?.invoke() } }),
            style =
              appTypography()
                .bodyMedium
                .copy(
                  color = customExoColors.accentColor,
                  fontSize = customExoDimen.bodyMediumTextSize
                )
          )
          Spacer(modifier = Modifier.width(customExoDimen.spacerFour))
          Text(
            text = stringResource(R.string.str_stop_casting),
            modifier =
              Modifier.noRippleClickableExo(
                onClick = remember(onStopCasting) { { onStopCasting?.invoke() } }
              ),
            style =
              appTypography()
                .bodyMedium
                .copy(
                  color = customExoColors.accentColor,
                  fontSize = customExoDimen.bodyMediumTextSize
                )
          )
        }
      }
    }
  }
}

/**
 * With all callbacks null, every action in the preview is inert. The texts fall back to empty
 * strings whenever CastManager has no session or media metadata.
 */
@Composable @Preview private fun StopCastingDialogPreview() {
  StopCastingDialog()
}
