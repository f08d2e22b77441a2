/*
 * Lets a CreateSubProfileViewModel be passed wherever a function taking CreateSubProfileEvents is
 * expected.
 */
package com.view.presentation.navigation

import com.view.presentation.screens.createSubProfile.CreateSubProfileEvents
import com.view.presentation.screens.createSubProfile.CreateSubProfileViewModel

private class CreateSubProfileEventForwarder(
    val viewModel: CreateSubProfileViewModel
) : (CreateSubProfileEvents) -> Unit {
    /**
     * There is no filtering or queuing, so every call reaches onEvent.
     */
    override fun invoke(p1: CreateSubProfileEvents) = viewModel.onEvent(p1)
}
