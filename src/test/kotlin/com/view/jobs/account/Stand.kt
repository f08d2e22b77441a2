package com.view.jobs.account

import android.app.Application
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.data.remote.query.LoginQuery
import com.pelmebex.api.data.remote.query.TokenForProfileQuery
import com.google.gson.JsonParser
import com.view.testing.TestHost
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import stub.api.ApiStub
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** What the tests ask of the API stand-in beyond the app's own calls: the codes it logged, and accounts of their own. */
object Stand {
    val api: ApiStub get() = TestHost.startApi()

    fun field(o: Any, name: String): Any? = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)

    /** The last code the stand-in sent to [id] (a mobile number's digits or an e-mail), the one its log prints. */
    fun otp(id: String): String {
        val state = field(api, "state")!!
        synchronized(state) {
            val sent = (field(state, "otps") as Map<*, *>)[(if ("@" in id) "e:" else "m:") + id.lowercase()] ?: error("no code sent to $id")
            return field(sent, "code") as String
        }
    }

    /** A form POST to the stand-in, as another client (a second device) would send it. */
    fun post(path: String, vararg form: Pair<String, String>): String {
        val con = URL(api.baseUrl() + path).openConnection() as HttpURLConnection
        con.requestMethod = "POST"
        con.doOutput = true
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        con.outputStream.use { out -> out.write(form.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray()) }
        return con.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /**
     * A new account registered by e-mail (code, then the form) on another device, an "Old Tablet" that stays
     * signed in; returns that device's account token.
     */
    fun newEmailAccount(email: String, password: String = "Viewer123"): String {
        post("auth/endpoint/auth/send_otp_email", "email" to email)
        val answer = post("auth/endpoint/auth/register", "email" to email, "otp" to otp(email), "password" to password,
            "firstname" to "Fresh", "country" to "ZA", "device_id" to "tablet-of-$email", "device_name" to "Old Tablet", "os" to "android")
        assertTrue(answer, "REGISTERED" in answer)
        return JsonParser.parseString(answer).asJsonObject["data"].asJsonObject["token"].asString
    }

    /** A second profile on the account of [token], created from that device. */
    fun newProfile(token: String, name: String) {
        val answer = post("auth/endpoint/auth/create_profile", "X-API-KEY" to token, "firstname" to name)
        assertTrue(answer, "PROFILE_CREATED" in answer)
    }

    /** A field of the stand-in's account with this e-mail or mobile number (null when there is none). */
    fun account(id: String, name: String): Any? {
        val state = field(api, "state")!!
        synchronized(state) {
            val user = (field(state, "users") as Map<*, *>).values.firstOrNull { (field(it!!, if ("@" in id) "email" else "mobile") as String).equals(id, true) }
            return user?.let { field(it, name) }
        }
    }

    /** The playlists of the primary profile of the account with [email]: title -> item ids. */
    fun playlists(email: String): Map<String, List<String>> {
        val state = field(api, "state")!!
        synchronized(state) {
            val user = (field(state, "users") as Map<*, *>).values.first { (field(it!!, "email") as String).equals(email, true) }!!
            val profile = (field(user, "profiles") as List<*>).first()!!
            return (field(profile, "playlists") as List<*>).associate { field(it!!, "title") as String to (field(it, "items") as List<*>).map { i -> i as String } }
        }
    }

    /** Whether the stand-in still accepts [token] (its session was not ended). */
    fun live(token: String): Boolean {
        val state = field(api, "state")!!
        synchronized(state) {
            return state.javaClass.getDeclaredMethod("live", String::class.java).apply { isAccessible = true }.invoke(state, token) != null
        }
    }

    /** The id of the profile a token acts for at the stand-in. */
    fun profileOf(token: String): String? {
        val state = field(api, "state")!!
        synchronized(state) { return (field(state, "tokens") as Map<*, *>)[token]?.let { field(it, "profileId") as String? } }
    }

    /** A new account registered by mobile number ([phoneCode] + [local]) from another device. */
    fun newMobileAccount(phoneCode: String, local: String, password: String = "Mobile123") {
        val mobile = phoneCode + local
        post("auth/apps/send_otp", "mobile" to mobile)
        val answer = post("auth/endpoint/auth/register_via_mobile", "mobile" to mobile, "phone_code" to phoneCode, "otp" to otp(mobile),
            "password" to password, "firstname" to "Mobile", "country" to "ZA", "device_id" to "tablet-of-$mobile", "os" to "android")
        assertTrue(answer, "REGISTERED" in answer)
    }

    /** Signs in with a mobile number as a returning user would have (the app's own login and profile-token use cases). */
    fun signInMobile(mobile: String, password: String) = runBlocking {
        val module = MangoApplication.appModule
        val login = module.provideLoginUseCase()(LoginQuery(mobile = mobile, password = password)).last()
        assertTrue("login: ${login.data?.errorMessage}", login.data?.successful == true)
        val user = module.provideGetUserDataUseCase()().first()!!
        val profile = module.provideGetTokenForProfileUseCase()(TokenForProfileQuery.build(user.token, user.profiles.first().id)).last()
        assertTrue("profile token: ${profile.data?.errorMessage}", profile.data?.successful == true)
    }

    /**
     * Starts WorkManager as the system does for a new process: the manifest's androidx.startup provider. The
     * sandbox keeps library singletons across tests, so the previous test's WorkManager and start-up state go first.
     */
    fun startWorkManager() {
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.view.androidx-startup")
    }

    val app: Application get() = ApplicationProvider.getApplicationContext()
}
