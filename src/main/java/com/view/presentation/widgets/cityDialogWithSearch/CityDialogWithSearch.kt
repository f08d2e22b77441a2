/*
 * Shows a modal dialog with a search field above a scrolling list of strings, and returns the
 * string the user taps. The caller's list is handed once to CityDialogWithSearchViewModel through
 * setCityList. From then on the dialog only renders the view model's state. Each keystroke goes to
 * onSearchTextChange. The view model's searchText flow drives the field, and its countryListState
 * flow drives the rows. A tap on a row reports the item and then asks the caller to dismiss.
 */
package com.view.presentation.widgets.cityDialogWithSearch

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter has a default. When onPopupItemClicked or onDismiss is null, tapping a row or
 * dismissing the dialog runs nothing from the caller.
 */
@Composable
fun CityDialogWithSearch(
    onDismiss: (() -> Unit)? = null,
    onPopupItemClicked: ((String) -> Unit)? = null,
    placeholder: String = "",
    countryList: List<String> = emptyList()
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    val context = LocalContext.current

    // viewModel() takes the instance from the nearest ViewModelStoreOwner. Its state therefore
    // survives recomposition, and any other use of this dialog under the same owner gets the same
    // instance.
    val viewModel: CityDialogWithSearchViewModel = viewModel()

    // collectAsState makes each recomposition read the latest value emitted by these flows.
    val searchTextState = viewModel.searchText.collectAsState()
    val filteredCountryList = viewModel.countryListState.collectAsState()
    val isSearching = viewModel.isSearching.collectAsState()

    // The Unit key means this runs only when the dialog enters composition. If the caller later
    // passes a different countryList, it does not reach the view model. toMutableList hands over a
    // new list rather than the caller's own.
    LaunchedEffect(Unit) {
        viewModel.setCityList(countryList.toMutableList())
    }

    // A back press or a tap outside the dialog both go to onDismissRequest. The dialog stays
    // visible until the caller removes it from composition, because it is always shown while
    // composed.
    Dialog(
        onDismissRequest = { onDismiss?.invoke() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true
        )
    ) {
        // The column's width comes from dimens.progressDialogWidth, and the search row and list
        // fill that width.
        Column(
            modifier = Modifier
                .width(dimens.progressDialogWidth)
                .background(color.bottomSheetBackgroundColor),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .padding(
                        horizontal = dimens.spacerDouble,
                        vertical = dimens.spacerDouble,
                    )
                    .fillMaxWidth()
                    .height(dimens.spacerSeven)
                    .background(color.white.copy(alpha = 0.1f)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The field is controlled: it only displays searchText as the view model emits it.
                // Typed characters therefore appear only if onSearchTextChange updates that flow.
                BasicTextField(
                    value = searchTextState.value,
                    onValueChange = { offer ->
                        viewModel.onSearchTextChange(offer)
                    },
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    textStyle = MaterialTheme.typography.bodySmall.copy(
                        color = color.white,
                        fontSize = dimens.bodyMediumTextSize
                    ),
                    singleLine = true,
                    maxLines = 1,
                    minLines = 1,
                    cursorBrush = SolidColor(color.accentColor),
                    decorationBox = { innerTextField ->
                        Box(
                            modifier = Modifier.padding(horizontal = 20.dp),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            // The placeholder shows only while the search text is empty. Because
                            // it is the earlier child of the Box, the real text field is drawn
                            // over it.
                            if (searchTextState.value.isEmpty()) {
                                Text(
                                    text = placeholder,
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        color = color.white.copy(alpha = 0.3f),
                                        fontSize = dimens.bodyMediumTextSize
                                    )
                                )
                            }
                            innerTextField()
                        }
                    }
                )
                // The modifier order matters. size fixes the clickable bounds at dimens.five, and
                // the padding applied after it shrinks the drawn icon inside those bounds.
                Image(
                    painter = painterResource(id = R.drawable.ic_search),
                    contentDescription = stringResource(
                        id = R.string.content_description_search_button
                    ),
                    modifier = Modifier
                        .size(dimens.five)
                        .noRippleClickable {
                        }
                        .padding(dimens.spacerDouble)
                )
            }
            // The fixed height keeps the dialog the same size however many items match. Extra rows
            // scroll inside dimens.popupHeight.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimens.popupHeight)
            ) {
                // Rows come from the filtered list in the view model, not from countryList. The
                // index is ignored.
                itemsIndexed(filteredCountryList.value) { _, item ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(dimens.five)
                            .padding(horizontal = dimens.spacerDouble)
                            .noRippleClickable {
                                // The selection is reported before onDismiss runs, so the caller
                                // has the item before it closes the dialog.
                                onPopupItemClicked?.invoke(item)
                                onDismiss?.invoke()
                            },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = item,
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = color.white,
                                fontSize = dimens.bodyMediumTextSize,
                                lineHeight = dimens.labelSmallLineHeight
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * The preview uses only defaults: an empty placeholder, an empty list and no callbacks. It shows
 * just the search row and an empty list area.
 */
@CombinePreviews
@Composable
private fun CityDialogWithSearchPreview() {
    CityDialogWithSearch()
}
