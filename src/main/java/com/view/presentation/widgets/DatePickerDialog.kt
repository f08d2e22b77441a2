/*
 * Shows a Material 3 date picker dialog whose selectable days come from
 * PastOrPresentSelectableDates, and reports the chosen day as milliseconds through onConfirm. The
 * picker state is remembered before the visibility check, so a selection survives while the dialog
 * is hidden. Each composition also sets the context locale: "en" while the dialog is shown and
 * "ar" otherwise, so toggling showDialog changes the locale too. Button and calendar colors and
 * text sizes come from the custom theme locals.
 */
package com.view.presentation.widgets

import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.pelmebex.api.common.CombinePreviews
import com.view.R
import com.view.common.setLocale
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every callback is optional; when one is null, its action is a no-op. The dialog never hides
 * itself, so the caller must flip showDialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DatePickerDialog(
    showDialog: Boolean = true,
    onDismissRequest: (() -> Unit)? = null,
    onConfirm: ((Long) -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
) {
    val customColors = LocalCustomColors.current
    val customDimens = LocalCustomDimensions.current
    val context = LocalContext.current

    // No initial date is given, so selectedDateMillis stays null until the user taps a day.
    val datePickerState = rememberDatePickerState(
        selectableDates = PastOrPresentSelectableDates,
        initialDisplayMode = DisplayMode.Picker
    )

    if (showDialog) {
        // Runs on every recomposition while visible, not once when the dialog opens.
        context.setLocale("en")
        DatePickerDialog(
            onDismissRequest = { onDismissRequest?.invoke() },
            confirmButton = {
                TextButton(
                    onClick = {
                        datePickerState.selectedDateMillis?.let {
                            // Confirming with no day selected does nothing, and the dialog stays
                            // open until the caller sets showDialog to false.
                            onConfirm?.invoke(it)
                        }
                    }
                ) {
                    // The OK and Cancel labels share the accent color and the medium-weight
                    // bodyMedium style with the custom text size.
                    Text(
                        text = stringResource(id = R.string.str_ok),
                        color = customColors.accentColor,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontSize = customDimens.bodyMediumTextSize,
                            fontWeight = FontWeight.Medium
                        )
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { onCancel?.invoke() }) {
                    Text(
                        text = stringResource(id = R.string.str_cancel),
                        color = customColors.accentColor,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontSize = customDimens.bodyMediumTextSize,
                            fontWeight = FontWeight.Medium
                        )
                    )
                }
            },
        ) {
            // With the mode toggle hidden and the initial mode set to Picker, only the calendar
            // view is reachable. Disabled days and years use white at 0.3 alpha, and today has a
            // transparent border, so it matches other days.
            DatePicker(
                state = datePickerState,
                showModeToggle = false,
                colors = DatePickerDefaults.colors(
                    titleContentColor = customColors.white,
                    headlineContentColor = customColors.white,
                    weekdayContentColor = customColors.white,
                    subheadContentColor = customColors.white,
                    navigationContentColor = customColors.white,
                    yearContentColor = customColors.white,
                    disabledYearContentColor = customColors.white.copy(alpha = 0.3f),
                    dayContentColor = customColors.white,
                    disabledDayContentColor = customColors.white.copy(alpha = 0.3f),
                    selectedDayContentColor = customColors.accentColor,
                    selectedDayContainerColor = customColors.black,
                    todayContentColor = customColors.white,
                    todayDateBorderColor = customColors.transparentColor,
                    dateTextFieldColors = TextFieldDefaults.colors(
                        focusedTextColor = customColors.white,
                        unfocusedTextColor = customColors.white,
                        focusedContainerColor = customColors.black,
                        unfocusedContainerColor = customColors.black,
                        focusedLabelColor = customColors.white,
                        unfocusedLabelColor = customColors.white
                    )
                )
            )
        }
    } else {
        // Hiding the dialog switches the locale to "ar", including on a first composition with
        // showDialog false.
        context.setLocale("ar")
    }

}

@CombinePreviews
@Composable
private fun DatePickerDialogPreview() {
    // The preview passes false, so only the "ar" locale switch runs and no dialog is drawn.
    DatePickerDialog(showDialog = false)
}
