package com.view.testing

import com.pelmebex.api.MangoApplication
import com.pelmebex.api.data.remote.query.LoginQuery
import com.pelmebex.api.data.remote.query.TokenForProfileQuery
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue

/**
 * Signs in as a returning user would have before this start: the app's own login and profile-token use cases (collected to
 * their end: they catch every exception, the end of a collection too) store the user and its first profile (call after the Application exists, before AppRun.launch).
 */
fun signIn(email: String = "viewer@example.com", password: String = "Viewer123", withProfile: Boolean = true) = runBlocking {
    val module = MangoApplication.appModule
    val login = module.provideLoginWithEmailUseCase()(LoginQuery(email = email, password = password)).toList().last()
    assertTrue("login: ${login.data?.errorMessage}", login.data?.successful == true)
    if (withProfile) {
        val user = module.provideGetUserDataUseCase()().first()!!
        val profile = module.provideGetTokenForProfileUseCase()(TokenForProfileQuery.build(user.token, user.profiles.first().id)).toList().last()
        assertTrue("profile token: ${profile.data?.errorMessage}", profile.data?.successful == true)
    }
}
