/*
 * Renders an app-update prompt as a dialog that back presses and outside taps cannot close. On
 * first composition it also changes the host activity's system bars and orientation. The dialog
 * shows an image, a message, an update button and, only when the version model's dismiss field is
 * "yes", a skip button. Each button calls its optional callback, and the composable keeps no state
 * of its own.
 */
package com.view.presentation.screens.mainActivity.components

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.AppVersionModel
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.presentation.widgets.ButtonWithLoadingAdvanced
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter is optional and defaults to null; a null model hides the skip button, and a null
 * callback turns its button into a no-op.
 */
@Composable
fun VersionDialog(
    appVersionModel: AppVersionModel? = null,
    updateClick: (() -> Unit)? = null,
    skipClick: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null
) {

    // Theme locals supply the colours and dimension tokens, so the layout sizes follow the current
    // theme and not fixed values.
    val customColors = LocalCustomColors.current
    val customDimensions = LocalCustomDimensions.current
    // Only an Activity context gets the bar and orientation changes; any other context skips the
    // whole effect.
    val context = LocalContext.current

    // Hide app bar/status bar and set orientation
    LaunchedEffect(Unit) {
        // Keyed on Unit, the effect runs once when the dialog enters composition, not again on
        // recomposition.
        if (context is Activity) {
            // The true argument selects the hide path of this helper.
            UtilMethods.hideShowAppBarStatusBar(context, true)
            // Tablets are left free to rotate, while other devices are locked to portrait while
            // this runs.
            if (UtilMethods.isTablet()) {
                val orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                (context as? Activity)?.requestedOrientation = orientation
            } else {
                val orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                (context as? Activity)?.requestedOrientation = orientation
            }
        }
    }

    // Because back presses and outside taps are disabled, the dialog can only go away when the
    // caller stops composing it, usually from one of the button callbacks.
    Dialog(
        onDismissRequest = {
            onDismiss?.invoke()
        },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = true
        )
    ) {
        // The surface fills the dialog window, whose width stays at the platform default because
        // usePlatformDefaultWidth is true.
        Surface(
            modifier = Modifier
                .fillMaxSize(),
            shape = RoundedCornerShape(customDimensions.double),
            color = customColors.transparentColor
        ) {
            Column(
                modifier = Modifier
                    .padding(customDimensions.double),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The content stacks from the top, so the spacer heights below fix where the
                // message and buttons sit.
                Spacer(modifier = Modifier.height(customDimensions.twelve))

                // The image is decorative, so its content description is empty.
                Image(
                    painter = painterResource(R.drawable.splash_image),
                    contentDescription = ""
                )

                // The fixed 150.dp gap does not scale with the theme tokens, unlike the other
                // spacers.
                Spacer(modifier = Modifier.height(150.dp))

                // Update message
                Text(
                    text = stringResource(R.string.update_needed),
                    modifier = Modifier
                        .padding(horizontal = customDimensions.spacerDouble),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = customColors.white,
                        fontSize = customDimensions.bodyLargeTextSize,
                        fontWeight = FontWeight.W400,
                        textAlign = TextAlign.Center,
                        lineHeight = customDimensions.bodyMediumLineHeight
                    ),
                )

                // The same dimension token sets this gap and both button heights below.
                Spacer(modifier = Modifier.height(customDimensions.five))

                // Update button

                ButtonWithLoadingAdvanced(
                    modifier = Modifier
                        .width(customDimensions.editTextWidth)
                        .height(customDimensions.five),
                    onClick = {
                        updateClick?.invoke()
                    },
                    buttonText = stringResource(R.string.str_update),
                    style = MaterialTheme.typography.bodyLarge.copy(
                        fontSize = LocalCustomDimensions.current.bodyMediumTextSize,
                        fontWeight = FontWeight.W500
                    )
                )

                // Skip button
                if (appVersionModel?.dismiss == "yes") {
                    // The check is an exact, case-sensitive string match, so "Yes", "true" or a
                    // null model all hide the skip button.
                    Spacer(modifier = Modifier.height(customDimensions.spacerDouble))
                    // The skip button uses the same size and text style as the update button, so
                    // the two line up.
                    ButtonWithLoadingAdvanced(
                        modifier = Modifier
                            .width(customDimensions.editTextWidth)
                            .height(customDimensions.five),
                        onClick = {
                            skipClick?.invoke()
                        },
                        buttonText = stringResource(R.string.str_skip),
                        style = MaterialTheme.typography.bodyLarge.copy(
                            fontSize = LocalCustomDimensions.current.bodyMediumTextSize,
                            fontWeight = FontWeight.W500
                        )
                    )
                }
            }
        }
    }
}

// region ----------------------- Preview ------------------------

@Composable
@CombinePreviews
private fun VersionDialogPreview() {
    // All arguments stay at their defaults, so the preview shows no skip button, and its update
    // button does nothing.
    VersionDialog()
}

// endregion
