/*
 * Applies one emission of a remove-reminder request to the live page state and to the event whose
 * reminder is being removed.
 */
package com.view.presentation.screens.live

import com.pelmebex.api.common.Resource
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.LiveEventModel

internal suspend fun LiveViewModel.handleRemoveReminderResult(
    resource: Resource<AuthResult>,
    liveEvent: LiveEventModel
) {
    when (resource) {
        is Resource.Success -> {
            val response = resource.data
            // The reminder id is reset to an empty string only when the result reports successful,
            // so a null body or a failure keeps the old id.
            if (response?.successful == true)
                liveEvent.reminderId = ""
            // Any Success or Error closes the reminder dialog and stops loading, whatever the
            // outcome.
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
            // Loading only starts the spinner and leaves the dialog showing.
            _livePageState.value = _livePageState.value.copy(
                isReminderLoading = true
            )
        }
    }
}
