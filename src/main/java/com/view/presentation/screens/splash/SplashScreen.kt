/*
 * Shows the splash screen: a centred image, a progress bar while state reports loading, a fixed
 * text label at the bottom, and a blocking dialog when state holds a security error. Once state
 * marks the API call finished, it sends OnApiCalledFinished to onEvent and then navigates to
 * sub-profile selection or to the main start route. All parameters are nullable so the preview can
 * render alone; with null state only the image and label appear.
 */
package com.view.presentation.screens.splash

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.screens.splash.components.SecurityErrorDialog
import com.view.presentation.widgets.CircularProgressBar
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
internal fun SplashScreen(
    controller: NavHostController? = null,
    state: SplashPageState? = null,
    onEvent: ((SplashScreenEvent) -> Unit)? = null,
) {
    val customColors = LocalCustomColors.current
    val customDimens = LocalCustomDimensions.current
    val context = LocalContext.current
    // Keying remember on apiCallFinished rebuilds the state whenever that flag changes, so
    // isApiCalled always mirrors the latest value.
    val isApiCalled by remember(state?.apiCallFinished) { mutableStateOf(state?.apiCallFinished) }

    // Runs on first composition and again each time isApiCalled changes; null or false leaves the
    // screen in place.
    LaunchedEffect(key1 = isApiCalled) {
        if (isApiCalled == true) {
            // The event is sent before navigating, while this screen is still in the back stack.
            onEvent?.invoke(SplashScreenEvent.OnApiCalledFinished)
            if (state?.shouldGoProfileSelectionPage == true) {
                // Builds the login start route, a slash, then the SelectSubProfile route with
                // false as its argument.
                controller?.navigate(Route.NavigationStartFromLogin.route + "/" + Route.SelectSubProfile().withArgs(false)) {
                    // Inclusive popUpTo removes the splash destination, so Back cannot return
                    // here.
                    popUpTo(Route.SplashScreen.route) { inclusive = true }
                }
            } else {
                controller?.navigate(Route.NavigationStartFromMain.route) {
                    popUpTo(Route.SplashScreen.route) { inclusive = true }
                }
            }

        }
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            modifier = Modifier
                .size(customDimens.splashImageSize)
                .align(Alignment.Center),
            painter = painterResource(id = R.drawable.splash_image),
            contentDescription = ""
        )
        if (state?.isLoading == true) {
            CircularProgressBar(Modifier.align(Alignment.BottomCenter).padding(bottom = customDimens.six))
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(bottom = customDimens.spacerFour),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "2.0.104 (194)",
                style = MaterialTheme.typography.bodySmall.copy(
                    color = customColors.white.copy(alpha = 0.5f),
                    fontSize = customDimens.bodyMediumTextSize,
                )
            )
        }

        if (state?.securityError != null) {
            // An Int is treated as a string resource id and a String is shown as is; any other
            // type gives an empty message.
            val message = when (state.securityError) {
                is Int -> stringResource(state.securityError)
                is String -> state.securityError
                else -> ""
            }
            // Remembered per context so the same lambda is reused across recompositions; if the
            // context is not an Activity, dismissing does nothing.
            val onDismiss = remember(context) {
                {
                    if (context is Activity) context.finishAffinity()
                }
            }
            SecurityErrorDialog(text = message, onDismiss = onDismiss)
        }
    }
}

@CombinePreviews
@Composable
private fun SplashScreenPreview() {
    // Preview state sets only the first constructor argument, to true.
    SplashScreen(
        state = SplashPageState(
            true
        )
    )
}
