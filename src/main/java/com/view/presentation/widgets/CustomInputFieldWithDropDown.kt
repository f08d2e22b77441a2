/*
 * Draws a dropdown-style input field: a bordered row shows the label, or the picked value once one
 * is chosen, and tapping it opens a popup picked by popupType. A popup choice is written into
 * local text state. A LaunchedEffect keyed on that text passes it to onItemSelected, and a country
 * choice also goes to onCountrySelected. The row's measured pixel width is kept in state and
 * turned into dp to size the popup, so the popup lines up with the field. The country popup is
 * made wider and shifted upward, while the gender and province popups match the row's width.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.common.PopupType
import com.pelmebex.api.domain.models.Country
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Opens no popup when popupType is null or any value other than GENDER, COUNTRY or PROVINCE,
 * because the when falls through to its empty else branch.
 */
@Composable
fun CustomInputFieldWithDropDown(
    modifier: Modifier = Modifier,
    label: String = "Mobile",
    initialText: String = "",
    errorMessage: String? = null,
    isRequired: Boolean = true,
    isOptional: Boolean = false,
    showFlag: Boolean = true,
    onItemSelected: ((String) -> Unit)? = null,
    onCountrySelected: ((Country) -> Unit)? = null,
    popupType: PopupType? = PopupType.GENDER,
    countries: List<Country> = emptyList(),
    provinces: List<String> = emptyList()
) {

    val customColors = LocalCustomColors.current
    val customDimensions = LocalCustomDimensions.current
    val density = LocalDensity.current
    val mContext = LocalContext.current

    val focusRequester = remember { FocusRequester() }
    var isFocused by remember { mutableStateOf(false) }
    val color = customColors.transparentColor
    // Remembered without a key, so initialText only seeds the first composition and later changes
    // to it are ignored.
    val text = remember { mutableStateOf(initialText) }
    // Pixel width of the row, written after layout, so it is 0 until the first layout pass has
    // run.
    val width = remember { mutableIntStateOf(0) }
    val height = remember { mutableIntStateOf(0) }
    // Added to the country popup's width, and half of it becomes that popup's upward offset.
    val paddingExpanded = remember { 60.dp }
    // rememberSaveable keeps the open state across recreation, while the text state above, held in
    // plain remember, is lost.
    var expanded = rememberSaveable() { mutableStateOf(false) }

    // Also runs on first composition, so onItemSelected gets initialText (often "") at once.
    // Picking the value already shown does not fire again, because the key has not changed.
    LaunchedEffect(text.value) {
        onItemSelected?.invoke(text.value)
    }

    // Rebuilt on each recomposition. With empty text, label "Mobile", isRequired true and
    // isOptional false, this gives "Mobile*". With both flags true it gives "Mobile* (<optional
    // string>)".
    val annotatedText = buildAnnotatedString {
        if (text.value.isEmpty()) {
            append(label)


            if (isRequired) {

                // Raises the asterisk by a fraction of the font's height so it reads like a
                // superscript.
                withStyle(style = SpanStyle(baselineShift = BaselineShift(0.2f))) {
                    append("*")
                }
            }

            if (isOptional) {
                append(" (${mContext.getString(R.string.str_optional)})")
            }


        } else {
            append(text.value)
        }
    }


    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Clickable comes before padding, so the whole row opens the popup. onGloballyPositioned
        // also comes before padding, so the measured width includes the horizontal padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(customDimensions.five)
                .noRippleClickable {
                    // Only opens the popup; closing happens through each popup's onDismiss.
                    expanded.value = true

                }
                .background(
                    color = customColors.white.copy(.1f), shape = RoundedCornerShape(
                        customDimensions.half
                    )
                )
                .border(
                    border = BorderStroke(customDimensions.oneDP, color),
                    shape = RoundedCornerShape(customDimensions.half)
                )
                .onGloballyPositioned { coordinates ->
                    width.intValue = coordinates.size.width
                    height.intValue = coordinates.size.height
                }
                .padding(horizontal = customDimensions.spacerFour),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // weight(1f) gives the text the leftover width, so long values are cut with an
            // ellipsis on one line and the icon stays visible. The label is drawn at 30% alpha
            // while no value is picked.
            Text(
                text = annotatedText,
                modifier = Modifier
                    .weight(1f)
                    .focusRequester(focusRequester)
                    .onFocusChanged { isFocused = it.isFocused },
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                style = MaterialTheme.typography.bodySmall.copy(
                    color = if (text.value.length > 0) customColors.white else customColors.white.copy(
                        alpha = 0.3f
                    ),
                    fontSize = customDimensions.bodyMediumTextSize
                ),
                maxLines = 1,
            )

            Spacer(modifier = Modifier.width(customDimensions.spacerDouble))

            Image(painterResource(R.drawable.ic_drop_down), "")

        }

        // The error text takes space below the row whenever it is non-null, even if it is empty,
        // because of its top padding.
        if (errorMessage != null) {
            Text(
                text = errorMessage,
                modifier = Modifier
                    .padding(horizontal = customDimensions.spacerDouble)
                    .padding(top = customDimensions.spacer),
                color = customColors.red,

                style = MaterialTheme.typography.bodySmall.copy(
                    fontSize = customDimensions.labelMediumTextSize

                )
            )
        }


        // Each branch composes its popup only while expanded is true, so a dismissed popup leaves
        // the composition.
        when (popupType) {
            PopupType.GENDER -> {
                if (expanded.value) {
                    // The width is remembered per pixel width: 900 px at density 3 becomes 300.dp.
                    TextPopup(
                        show = expanded.value,
                        onDismiss = { expanded.value = false },
                        onPopupItemClicked = { _, item -> text.value = item },
                        offsetY = 0,
                        width = remember(width.intValue) { with(density) { width.intValue.toDp() } },
                        alignment = Alignment.TopStart,
                        items = listOf(
                            mContext.getString(R.string.str_male),
                            mContext.getString(R.string.str_female)
                        )
                    )
                }
            }

            PopupType.COUNTRY -> {
                if (expanded.value) {
                    // The text shows the chosen country's countryNameAr, and the whole Country
                    // object is passed on. At density 3, offsetY is -(30.dp) = -90 px and the
                    // width is the row width plus 60.dp. showFlag decides whether phone codes are
                    // shown.
                    CountryPopup(
                        showPopup = expanded.value,
                        onDismiss = { expanded.value = false },
                        onPopupItemClicked = { item ->
                            text.value = item.countryNameAr
                            onCountrySelected?.invoke(item)
                        },
                        offsetY = -with(density) { (paddingExpanded / 2f).toPx() }.toInt(),
                        width = remember(width.intValue) { (with(density) { width.intValue.toDp() } + paddingExpanded) },
                        shouldShowPhoneCode = showFlag,
                        alignment = Alignment.TopStart,
                        countries = countries
                    )
                }
            }

            PopupType.PROVINCE -> {
                if (expanded.value) {
                    // Lists the caller's provinces as they are given; an empty list opens a popup
                    // with no items.
                    TextPopup(
                        show = expanded.value,
                        onDismiss = { expanded.value = false },
                        onPopupItemClicked = { _, item -> text.value = item },
                        offsetY = 0,
                        width = remember(width.intValue) { with(density) { width.intValue.toDp() } },
                        alignment = Alignment.TopStart,
                        items = provinces
                    )
                }
            }

            else -> {}
        }


    }
}

/**
 * Uses the default popupType, so tapping in the preview opens the male/female list.
 */
@CombinePreviews
@Composable
private fun CustomInputFieldWithDropDownPreview() {
    CustomInputFieldWithDropDown(
        modifier = Modifier.fillMaxWidth(),
        label = "Mobile"
    )
}
