/*
 * Adds or removes an announcement ID in the stored home-page dialog set, reading its current value
 * once and writing the whole changed set back.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.first

class HomeAnnouncementDialogItemAddRemoveUseCase(private val dataStoreRepository: DataStorePreferences) {
    suspend fun execute(announcementID: String, shouldAdd: Boolean = true) {
        if (announcementID.isBlank()) {
            return
        }
        if (shouldAdd) {
            // A null stored value counts as empty, so the first add creates a one-element set.
            val set = dataStoreRepository.homePageDialog.first()?.toMutableSet() ?: mutableSetOf()
            set.add(announcementID)
            dataStoreRepository.setHomePageDialog(set)
        } else {
            val set = dataStoreRepository.homePageDialog.first()?.toMutableSet() ?: mutableSetOf()
            set.remove(announcementID)
            dataStoreRepository.setHomePageDialog(set)
        }
    }
}
