/*
 * Shows a full-screen dialog with the splash image and an optional centred message, and it cannot
 * be closed by the back button or by tapping outside. On its first composition, if it is hosted in
 * an Activity, it passes true to UtilMethods.hideShowAppBarStatusBar and sets the screen
 * orientation according to UtilMethods.isTablet(). The dialog is shown for as long as the caller
 * keeps composing it.
 */
package com.view.presentation.screens.splash.components

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun SecurityErrorDialog(
    text: String? = null,
    onDismiss: (() -> Unit)? = null
) {
    val colors = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    val context = LocalContext.current
    // The Unit key makes this block run once each time the dialog enters composition, not on every
    // recomposition. When the context is not an Activity, as in previews, the whole block is
    // skipped.
    LaunchedEffect(Unit) {
        if (context is Activity) {
            UtilMethods.hideShowAppBarStatusBar(context, true)
            val isTablet = UtilMethods.isTablet()
            // Phones are locked to portrait, tablets may rotate freely
            if (!isTablet) {
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
    }
    // Back press and outside clicks are both disabled, so those gestures never reach
    // onDismissRequest. A null onDismiss makes any other dismiss request do nothing.
    Dialog(
        onDismissRequest = {
            onDismiss?.invoke()
        },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // The dialog window has platform default width turned off, so fillMaxSize lets this
        // Surface cover the whole screen. The zero corner radius keeps its edges square.
        Surface(
            modifier = Modifier.fillMaxSize(),
            shape = RoundedCornerShape(dimens.zeroDP),
            color = colors.appBg
        ) {
            Column(
                modifier = Modifier.padding(dimens.double),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(Modifier.height(dimens.twelve))
                Image(
                    painter = painterResource(R.drawable.splash_image),
                    contentDescription = "",
                )
                Spacer(Modifier.height(dimens.five))
                // A null text becomes an empty string, so only the image and spacing appear.
                Text(
                    text = text ?: "",
                    modifier = Modifier.padding(
                        horizontal = dimens.spacerDouble
                    ),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = colors.white,
                        fontSize = dimens.bodyLargeTextSize,
                        fontWeight = FontWeight.W400,
                        textAlign = TextAlign.Center,
                        lineHeight = dimens.bodyMediumLineHeight
                    )
                )
            }
        }
    }
}

@CombinePreviews
@Composable
private fun SecurityErrorDialogPreview() {
    // With the default arguments the preview shows no message and has no dismiss callback.
    SecurityErrorDialog()
}
