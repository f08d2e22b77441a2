/*
 * Builds the Credential Manager request for Google sign-in. The request offers all Google accounts
 * on the device, not only those already authorized, and uses the server client id from resources.
 */
package com.view.presentation.screens.loginParent

import androidx.credentials.GetCredentialRequest
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.pelmebex.api.common.MangoAnalyticsUtils
import com.view.MyApplication
import com.view.R

class GoogleAuthUiClient {
    fun getGoogleIdOption(autoSelect: Boolean = false): GetCredentialRequest {
        val googleIdOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId(MyApplication.mContext.getString(R.string.server_client_id))
            .setAutoSelectEnabled(autoSelect)
            .setNonce(MangoAnalyticsUtils.generateSessionUUID())
            .build()

        val request = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()

        return request
    }
}
