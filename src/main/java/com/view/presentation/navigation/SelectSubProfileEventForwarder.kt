/*
 * Lets a SelectSubProfileViewModel act as a handler function for SelectSubProfileEvents.
 */
package com.view.presentation.navigation

import com.view.presentation.screens.selectSubProfile.SelectSubProfileEvents
import com.view.presentation.screens.selectSubProfile.SelectSubProfileViewModel

private class SelectSubProfileEventForwarder(
    val viewModel: SelectSubProfileViewModel
) : (SelectSubProfileEvents) -> Unit {
    /**
     * Each call passes one event to onEvent unchanged.
     */
    override fun invoke(p1: SelectSubProfileEvents) = viewModel.onEvent(p1)
}
