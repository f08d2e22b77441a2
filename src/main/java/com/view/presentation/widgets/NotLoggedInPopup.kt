/*
 * Shows a dialog telling the user they are not signed in, with a close icon, a sign-in button and
 * a create-account button. When it first enters composition, a LaunchedEffect hides the system
 * bars and sets the orientation: portrait on phones, unspecified on tablets. This happens only
 * when the context is an Activity. Back press or a tap outside goes to onDismiss, and the cross
 * icon goes to onCancel. Each button runs its own optional callback and then sends the root nav
 * controller to the same login start route.
 */
package com.view.presentation.widgets

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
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
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.navigation.Route
import com.view.ui.theme.Dimens
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController

/**
 * Every callback is nullable and defaults to null, and each is called with a safe call, so any of
 * them can be left out. The popup has no visibility state of its own, so the caller decides when
 * it stops being composed.
 */
@Composable
fun NotLoggedInPopup(
    onCancel: (() -> Unit)? = null,
    onSignIn: (() -> Unit)? = null,
    onCreateAccount: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
) {
    val localCustomColors = LocalCustomColors.current
    val localCustomDimens: Dimens = LocalCustomDimensions.current
    // May be null, since it is only used through a safe call; in that case the buttons run their
    // callbacks and skip navigation.
    val rootNavController = LocalRootNavController.current
    val context = LocalContext.current

    // Keyed on Unit, so this runs once each time the popup enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        // LocalContext can be a non-Activity context, for example a wrapper; then the whole block
        // is skipped and neither the bars nor the orientation are changed.
        if (context is Activity) {
            /* Hide the system bars; phones stay in portrait, tablets may rotate */
            UtilMethods.hideShowAppBarStatusBar(context, true)
            if (UtilMethods.isTablet()) {
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    // Back press and outside taps both reach onDismissRequest and so call onDismiss.
    // usePlatformDefaultWidth keeps the platform's dialog width instead of spanning the screen.
    Dialog(
        onDismissRequest = { onDismiss?.invoke() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true
        )
    ) {
        // fillMaxSize followed by wrapContentHeight takes the dialog's full width but shrinks the
        // height to the content, centred vertically.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .wrapContentHeight(),
            shape = RoundedCornerShape(localCustomDimens.double),
            color = localCustomColors.popupBackgroundColor
        ) {
            Column(
                modifier = Modifier.padding(localCustomDimens.double),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(localCustomDimens.spacerDouble))

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = localCustomDimens.double),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The cross icon calls onCancel, not onDismiss, so closing by icon and closing
                    // by back press or outside tap reach different callbacks.
                    Image(
                        modifier = Modifier
                            .noRippleClickable { onCancel?.invoke() },
                        painter = painterResource(id = R.drawable.ic_cross),
                        contentDescription = stringResource(R.string.content_description_cancel)
                    )
                }

                Spacer(modifier = Modifier.height(localCustomDimens.spacerDouble))

                // The title uses the same string as the sign-in button below.
                Text(
                    modifier = Modifier.padding(
                        horizontal = localCustomDimens.spacerDouble
                    ),
                    text = stringResource(R.string.str_sign_in),
                    style = MaterialTheme.typography.bodyMedium.copy(
                            color = localCustomColors.white,
                            fontSize = localCustomDimens.titleLargeTextSize,
                            fontWeight = FontWeight.W500,
                            textAlign = TextAlign.Center,
                            lineHeight = localCustomDimens.titleMediumLineHeight
                    )
                )

                Spacer(modifier = Modifier.height(localCustomDimens.spacerFour))

                Text(
                    modifier = Modifier.padding(
                        horizontal = localCustomDimens.spacerDouble
                    ),
                    text = stringResource(R.string.error_not_logged_in),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = localCustomColors.white,
                        fontSize = localCustomDimens.bodyMediumTextSize,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center,
                        lineHeight = localCustomDimens.bodyMediumLineHeight
                    )
                )

                Spacer(modifier = Modifier.height(localCustomDimens.spacerFour))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Center,
                ) {
                    // The callback runs before navigate, so the caller can react, for example by
                    // hiding the popup, before the route changes.
                    ButtonWithLoading(
                        text = stringResource(R.string.str_sign_in),
                        onClick = {
                            onSignIn?.invoke()
                            rootNavController?.navigate(Route.NavigationStartFromLogin.route) }
                    )

                    Spacer(modifier = Modifier.width(localCustomDimens.spacerTriple))

                    // Navigates to the same route as the sign-in button; the two buttons differ
                    // only in their label and callback.
                    ButtonWithLoading(
                        text = stringResource(R.string.str_create_account),
                        onClick = {
                            onCreateAccount?.invoke()
                            rootNavController?.navigate(Route.NavigationStartFromLogin.route)
                        }
                    )

                    // This spacer is sized only in height, so inside this Row it adds no
                    // horizontal space after the second button.
                    Spacer(modifier = Modifier.height(localCustomDimens.six))
                }
            }
        }
    }
}

@CombinePreviews
@Composable
private fun NotLoggedInPopupPreview() {
    // Called with every callback null, so taps in the preview only attempt navigation when a root
    // nav controller is provided.
    NotLoggedInPopup()
}
