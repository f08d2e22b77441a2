/*
 * Shows a modal dialog that lists countries, each with its flag, phone code and Arabic name, under
 * a search field. The caller's countries go to CountryDialogWithSearchViewModel once, and the
 * dialog then reads the search text and the list of rows back from that view model as state. Each
 * keystroke goes to the view model, and the rows shown are whatever list it currently exposes.
 * Tapping a row passes that country to the selection callback and then asks the caller to dismiss
 * the dialog.
 */
package com.view.presentation.widgets.countryDialogWithSearch

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.Country
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.common.GetImageLoader
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Composable function to display a dialog with a list of countries and a search field.
 *
 * @param onDismiss Callback invoked when the dialog is dismissed.
 * @param onPopupItemClicked Callback invoked when a country is selected from the list.
 * @param searchHint Hint to display in the search field.
 * @param countries List of countries to display.
 */
@Composable
fun CountryDialogWithSearch(
    onDismiss: (() -> Unit)? = null,
    onPopupItemClicked: ((Country) -> Unit)? = null,
    searchHint:String = "",
    countries: List<Country> = listOf()
) {
    // Colours and sizes come from the app's theme composition locals, so every size below follows
    // the current dimension set.
    val colors = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    val context = LocalContext.current
    // viewModel() returns the instance kept by the nearest ViewModelStoreOwner, so opening the
    // dialog again under the same owner reuses it, along with its last search text and list.
    val viewModel: CountryDialogWithSearchViewModel = viewModel()
    // collectAsState turns each flow into Compose state, so a new search text or a new filtered
    // list recomposes the field and the rows.
    val searchText by viewModel.searchText.collectAsState()
    val countryListState by viewModel.countryListState.collectAsState()
    val isSearching by viewModel.isSearching.collectAsState()

    // Runs only once while the dialog stays in composition, so later changes to countries are
    // not pushed into the view model. The view model receives a separate mutable copy, never the
    // caller's list.
    LaunchedEffect(Unit) { viewModel.setCountryList(countries.toMutableList()) }

    // Dialog container
    Dialog(
        onDismissRequest = { onDismiss?.invoke() },
        properties = DialogProperties(
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true,
            dismissOnBackPress = true
        )
    ) {
        // The column's width comes from the dimension set, and its background comes from the
        // bottom sheet colour.
        Column(
            modifier = Modifier
                .width(dimens.progressDialogWidth)
                .background(colors.bottomSheetBackgroundColor),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Search field row
            Row(
                modifier = Modifier
                    .padding(
                        horizontal = dimens.spacerDouble,
                        vertical = dimens.spacerDouble
                    )
                    .fillMaxWidth()
                    .height(dimens.spacerSeven)
                    .background(colors.white.copy(0.1f)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This style is applied only to the typed text. The hint builds an equivalent
                // style with the white reduced to 30% alpha, so it reads as a placeholder.
                val textStyle = MaterialTheme.typography.bodySmall.copy(
                    color = colors.white,
                    fontSize = dimens.bodyMediumTextSize
                )

                // The field is controlled: it shows searchText from the view model and only
                // reports edits upward. A keystroke therefore appears on screen only after
                // onSearchTextChange has updated that state.
                BasicTextField(
                    value = searchText,
                    onValueChange = { viewModel.onSearchTextChange(it) },
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    textStyle = textStyle,
                    singleLine = true,
                    maxLines = 1,
                    minLines = 1,
                    cursorBrush = SolidColor(colors.accentColor),
                    decorationBox = { innerTextField ->
                        Box(
                            modifier = Modifier.padding(horizontal = 20.dp),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            // The hint is drawn only while the search text is empty. It shares the
                            // Box and the CenterStart alignment with the field, so the cursor sits
                            // over the hint and the hint vanishes with the first character.
                            if (searchText.isEmpty()) {
                                Text(
                                    text = searchHint,
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        color = colors.white.copy(alpha = 0.3f),
                                        fontSize = dimens.bodyMediumTextSize
                                    )
                                )
                            }
                            // BasicTextField requires the decoration box to call innerTextField
                            // exactly once, or the editable text and cursor are not drawn.
                            innerTextField()
                        }
                    }
                )
                // Search Icon
                Image(
                    painter = painterResource(id = R.drawable.ic_search),
                    contentDescription = stringResource(R.string.content_description_search_button),
                    modifier = Modifier
                        .size(dimens.five)
                        .noRippleClickable { }
                        .padding(dimens.spacerDouble)
                )
            }
            // Country list
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimens.popupHeight)
            ) {
                // The rows come from the view model's state, not from countries, so they show
                // whatever the current search leaves. The index is ignored, and rows are matched
                // by position.
                itemsIndexed(countryListState) { _, item ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(dimens.five)
                            .padding(horizontal = dimens.spacerDouble)
                            .noRippleClickable {
                                // The selection is delivered before the dismiss request, so the
                                // caller has the chosen country before the dialog closes. Both
                                // callbacks are optional, and if onDismiss is null the dialog
                                // stays open after a pick.
                                onPopupItemClicked?.invoke(item)
                                onDismiss?.invoke()
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The flag is loaded from the country's flag URL. The English name serves
                        // as its content description, while the visible label is the Arabic name.
                        GetImageLoader(
                            modifier = Modifier
                                .width(dimens.spacerFive)
                                .height(dimens.spacerFour),
                            imageUrl = item.flag,
                            contentDescription = item.countryNameEn
                        )
                        // Fixed gap between the flag and the phone code.
                        Spacer(Modifier.width(dimens.spacerDouble))

                        // The code is wrapped in brackets with a plus sign, so a phoneCode of 20
                        // displays as "( +20 )".
                        Text(
                            text = "( +${item.phoneCode} )",
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = colors.white,
                                fontSize = dimens.bodyMediumTextSize
                            ),
                        )
                        // The same fixed gap separates the phone code from the name.
                        Spacer(Modifier.width(dimens.spacerDouble))

                        // A trailing space is appended to the Arabic name. The line height is set
                        // from the dimension set to keep Arabic script from crowding the row.
                        Text(
                            text = "${item.countryNameAr} ",
                            style = MaterialTheme.typography.bodySmall.copy(
                                fontSize = dimens.bodyMediumTextSize,
                                lineHeight = dimens.labelSmallLineHeight,
                                color = colors.white
                            ),
                        )
                    }
                }
            }
        }
    }
}

/**
 * The preview uses every default: no callbacks, an empty hint and an empty country list. It
 * therefore shows the frame, the search field and an empty list area.
 */
@CombinePreviews
@Composable
private fun CountryDialogWithSearchPreview() {
    CountryDialogWithSearch()
}
