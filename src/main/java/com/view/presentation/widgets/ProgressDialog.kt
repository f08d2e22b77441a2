/*
 * Shows a modal dialog with a progress indicator next to a localized message, sized and coloured
 * from the theme's custom dimension and colour locals. Back press and taps outside request
 * dismissal only when dismissible is true, and the request reaches the caller through the optional
 * onDismiss callback.
 */
package com.view.presentation.widgets

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.pelmebex.api.common.CombinePreviews
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun ProgressDialog(
  @StringRes messageId: Int = R.string.str_loading,
  onDismiss: (() -> Unit)? = null,
  dismissible: Boolean = true,
) {
  val color = LocalCustomColors.current
  val dimens = LocalCustomDimensions.current
  // Keying remember on onDismiss keeps one lambda across recompositions until the callback
  // changes; with a null callback a dismiss request does nothing, so the dialog stays until the
  // caller stops composing it.
  val dismiss: () -> Unit = remember(onDismiss) { { onDismiss?.invoke() } }
  // With dismissible false, neither back press nor an outside tap fires onDismissRequest.
  Dialog(
    onDismissRequest = dismiss,
    properties = DialogProperties(
      dismissOnBackPress = dismissible,
      dismissOnClickOutside = dismissible,
      usePlatformDefaultWidth = true,
    ),
  ) {
    // The box has a fixed width and height, and its content is aligned to the top start.
    Box(
      modifier = Modifier
        .width(width = dimens.progressDialogWidth)
        .height(height = dimens.ten)
        .background(color = color.bottomSheetBackgroundColor),
      contentAlignment = Alignment.TopStart,
    ) {
      Row(
        modifier = Modifier.padding(dimens.double),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
      ) {
        CircularProgressBar()
        Spacer(modifier = Modifier.width(dimens.five))
        // The message is resolved from messageId on each composition, with bodySmall's colour,
        // size, weight, alignment and line height overridden.
        Text(
          text = stringResource(id = messageId),
          modifier = Modifier.padding(
            horizontal = dimens.spacerDouble,
          ),
          style = MaterialTheme.typography.bodySmall.copy(
            color = color.white,
            fontSize = dimens.bodyMediumTextSize,
            fontWeight = FontWeight.W400,
            textAlign = TextAlign.Center,
            lineHeight = dimens.titleMediumLineHeight,
          ),
        )
      }
    }
  }
}

/**
 * The preview uses every default: the loading string, no callback and a dismissible dialog.
 */
@CombinePreviews
@Composable
private fun ProgressDialogPreview() {
  ProgressDialog()
}
