/*
 * A tappable date field. Tapping the row opens DatePickerDialog. Confirming a date stores its
 * milliseconds and its dd/MM/yyyy text in saveable state. An effect keyed on that text then
 * reports both values through onDateSelected. While no text is set, the row shows the hint, with
 * an optional raised asterisk and an optional suffix, and an error line can appear underneath.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun CustomInputFieldWithCalenderIcon(
  modifier: Modifier = Modifier,
  hint: String = "Mobile",
  initialText: String = "",
  errorMessage: String? = null,
  isRequired: Boolean = true,
  showOptional: Boolean = false,
  onDateSelected: ((Long, String) -> Unit)? = null
) {

  val context = LocalContext.current

  val customColors = LocalCustomColors.current
  val dimens = LocalCustomDimensions.current

  val focusRequester = remember { FocusRequester() }
  val isFocused = remember { mutableStateOf(false) }

  val transparent = customColors.transparentColor
  // Remembered so one formatter is reused across recompositions. Locale.US keeps the digits ASCII,
  // so day 5 of month 3 becomes "05/03/" plus the year, in the device's default time zone.
  val sdf = remember { SimpleDateFormat("dd/MM/yyyy", Locale.US) }

  // Saveable, so the text survives configuration changes. Later changes to initialText are ignored
  // once this state exists.
  val inputText = rememberSaveable { mutableStateOf(initialText) }

  // Selected date in millis, -1 while nothing is picked
  val selectedDate = rememberSaveable { mutableLongStateOf(-1) }

  // Also saveable, so an open dialog is shown again after recreation.
  val showDatePicker = rememberSaveable { mutableStateOf(false) }

  // Also runs on first composition, but the -1 guard means initialText alone never fires the
  // callback. Confirming the same date again yields identical text, so the effect does not rerun
  // and the callback is not repeated.
  LaunchedEffect(inputText.value) {
    if (selectedDate.longValue != -1L) {
      onDateSelected?.invoke(selectedDate.longValue, inputText.value)
    }
  }

  // When the text is empty, the hint is shown and the asterisk is lifted by 0.2 of the font size.
  // Otherwise only the chosen date text appears.
  val labelText = buildAnnotatedString {
    if (inputText.value.isEmpty()) {
      append(hint)
      if (isRequired) {
        withStyle(SpanStyle(baselineShift = BaselineShift(0.2f))) { append("*") }
      }
      if (showOptional) {
        append(" (" + context.getString(R.string.str_optional) + ")")
      }
    } else {
      append(inputText.value)
    }
  }

  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // The whole row is the tap target. It sets the flag that the dialog below reads.
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .height(dimens.five)
        .noRippleClickable {
          showDatePicker.value = true
        }
        .background(
          color = customColors.white.copy(alpha = 0.1f),
          shape = RoundedCornerShape(dimens.half)
        )
        .border(
          BorderStroke(1.dp, transparent),
          RoundedCornerShape(dimens.half)
        )
        .padding(horizontal = dimens.spacerFour),
      verticalAlignment = Alignment.CenterVertically
    ) {
      Text(
        text = labelText,
        modifier = Modifier
          .weight(1f)
          .focusRequester(focusRequester)
          .onFocusChanged { state ->
            isFocused.value = state.isFocused
          },
        style = MaterialTheme.typography.bodySmall.copy(
          color = if (inputText.value.isEmpty()) {
            customColors.white.copy(alpha = .3f)
          } else {
            customColors.white
          },
          fontSize = dimens.bodyMediumTextSize
        )
      )

      Spacer(Modifier.width(dimens.spacerDouble))

      Image(
        painter = painterResource(R.drawable.ic_calender),
        contentDescription = ""
      )
    }

    // Any non-null message is rendered, so an empty string still adds the top padding.
    if (errorMessage != null) {
      Text(
        text = errorMessage,
        modifier = Modifier
          .padding(horizontal = dimens.spacerDouble)
          .padding(top = dimens.spacer),
        color = customColors.red,
        style = MaterialTheme.typography.bodySmall.copy(
          fontSize = dimens.labelMediumTextSize
        )
      )
    }
  }

  // Placed outside the Column and driven only by showDatePicker. In onConfirm, selectedDate is set
  // before inputText, so when the text-keyed effect runs it already sees the new millis.
  DatePickerDialog(
    showDialog = showDatePicker.value,
    onDismissRequest = {
      showDatePicker.value = false
    },
    onConfirm = {
      showDatePicker.value = false
      selectedDate.longValue = it
      inputText.value = sdf.format(Date(selectedDate.longValue))
    },
    onCancel = {
      showDatePicker.value = false
    }
  )
}

@CombinePreviews
@Composable
private fun CustomInputFieldWithCalenderIconPreview() {
  // Passes only modifier and hint, so the preview shows the empty state with the required
  // asterisk.
  CustomInputFieldWithCalenderIcon(Modifier.fillMaxWidth(), "Mobile")
}
