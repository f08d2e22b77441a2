/*
 * Exposes the stored sub-profile flow unchanged, so null emissions reach collectors without a
 * default.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.Flow

class GetSubProfileDataUseCase(
    private val dataPreferences: DataStorePreferences
) {
    operator fun invoke(): Flow<ProfileModel?> {
        return dataPreferences.subProfileData
    }
}
