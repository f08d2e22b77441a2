/*
 * Decides whether to show an announcement dialog: true only for a non-blank ID that is absent from
 * the stored set.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.first

class HomeAnnouncementDialogStatusUseCase(private val dataStoreRepository: DataStorePreferences) {

    suspend fun shouldShowDialog(announcementID: String): Boolean {
        if (announcementID.isBlank()) {
            return false
        }

        // Null stored data counts as empty, so every non-blank ID shows.
        val data = dataStoreRepository.homePageDialog.first() ?: emptySet()
        return data.contains(announcementID).not()
    }
}
