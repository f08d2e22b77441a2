/*
 * Applies one emission of an add-reminder request to the live page state and to the event being
 * reminded.
 */
package com.view.presentation.screens.live

import com.pelmebex.api.common.Resource
import com.pelmebex.api.domain.models.LiveEventModel
import com.pelmebex.api.domain.models.UserModel

internal suspend fun LiveViewModel.handleAddReminderResult(
    resource: Resource<UserModel>,
    liveEvent: LiveEventModel
) {
    when (resource) {
        is Resource.Success -> {
            val response = resource.data
            // The returned reminder id is stored on the event only when the body reports success,
            // so a null body or a false flag keeps the previous id.
            if (response?.success == true)
                liveEvent.reminderId = response.reminderID
            // Any Success closes the dialog and stops loading, even if the server rejected the
            // request, just as Error does.
            _livePageState.value = _livePageState.value.copy(
                showReminderDialog = false,
                isReminderLoading = false
            )
        }

        is Resource.Error -> {
            _livePageState.value = _livePageState.value.copy(
                showReminderDialog = false,
                isReminderLoading = false
            )
        }

        is Resource.Loading -> {
            // Loading only starts the spinner, so the dialog stays open until a final result
            // arrives.
            _livePageState.value = _livePageState.value.copy(
                isReminderLoading = true
            )
        }
    }
}
