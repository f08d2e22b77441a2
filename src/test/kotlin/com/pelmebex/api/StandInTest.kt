package com.pelmebex.api

import android.app.Application
import android.provider.Settings
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import com.google.gson.GsonBuilder
import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.interceptor.ApiKeyInterceptor
import com.pelmebex.api.data.remote.query.LoginQuery
import com.pelmebex.api.data.remote.query.ProfileDetailQuery
import com.view.common.getConfigs
import com.view.testing.TestHost
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.mindrot.jbcrypt.BCrypt
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stub.api.ApiStub

/** The data layer against the API stand-in, started the way MyApplication starts the app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StandInTest {
    companion object {
        private lateinit var api: ApiStub
        @BeforeClass @JvmStatic fun startApi() { api = TestHost.startApi() }
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private lateinit var dataStore: DataStore<Preferences>

    @Before
    fun startApp() {
        TestHost.phoneProfile()
        if (Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID) == null)
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c0e12ab34cd")
        dataStore = PreferenceDataStoreFactory.create(scope = scope) { app.preferencesDataStoreFile("MangoDataStore") }
        MangoApplication.onCreate(app, dataStore, getConfigs())
    }

    @After
    fun stopApp() = scope.cancel()

    @Test
    fun interceptorAddsDeviceParametersAndSignsFormPostsTheWayTheStandInChecks() {
        val sent = mutableListOf<Request>()
        val client = OkHttpClient.Builder().addInterceptor(ApiKeyInterceptor())
            .addNetworkInterceptor { sent += it.request(); it.proceed(it.request()) }.build()
        val form = FormBody.Builder().add("email", "viewer@example.com").add("os", "form-os")
            .add("note", "مرحبا & <b>=\"1\"").build()
        val standInLog = ByteArrayOutputStream()
        val stdout = System.out
        System.setOut(PrintStream(standInLog, true))
        try {
            client.newCall(Request.Builder().url(api.baseUrl() + "auth/endpoint/auth/login?scope=a&scope=b").post(form).build()).execute().close()
            client.newCall(Request.Builder().url(api.baseUrl() + "api/endpoint/channels/list").build()).execute().close()
        } finally {
            System.setOut(stdout)
        }
        val (post, get) = sent
        val added = listOf("user_id" to "stub-user", "key" to "stub-key", "device_id" to MangoApplication.deviceID,
            "device_name" to "Google-Pixel 8", "device_type" to "mobile", "os" to "android")
        assertEquals(listOf("scope" to "a", "scope" to "b") + added,
            (0 until post.url.querySize).map { post.url.queryParameterName(it) to post.url.queryParameterValue(it) })
        assertEquals(added + ("app_id" to "stub-app"),
            (0 until get.url.querySize).map { get.url.queryParameterName(it) to get.url.queryParameterValue(it) })
        val body = post.body as FormBody
        assertEquals(listOf("email", "os", "note", "app_id", "m_sig"), (0 until body.size).map { body.name(it) })
        assertEquals("stub-app", body.value(3))

        // API-CONTRACT.md 1.3: query names (first value) then form fields (a repeated name keeps its slot, last value wins).
        val signed = LinkedHashMap<String, String>()
        post.url.queryParameterNames.forEach { signed[it] = post.url.queryParameterValues(it).first() ?: "" }
        (0 until body.size - 1).forEach { signed[body.name(it)] = body.value(it) }
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(signed)
        val md5 = MessageDigest.getInstance("MD5").digest((json + MangoApplication.configFiles.salt).toByteArray())
            .joinToString("") { "%02x".format(it) }
        assertTrue(BCrypt.checkpw(md5, body.value(4)))
        assertFalse(standInLog.toString(), standInLog.toString().contains("m_sig"))
    }

    @Test
    fun emailLoginStoresTheUserEncryptedAndInvalidTokenClearsIt() = runBlocking {
        val module = MangoApplication.appModule
        val login = module.provideLoginWithEmailUseCase()(LoginQuery(email = "viewer@example.com", password = "Viewer123")).last()
        assertTrue((login as Resource.Success).data!!.successful)

        val user = module.provideGetUserDataUseCase()().first()!!
        assertEquals("viewer@example.com", user.email)
        assertTrue(user.token.isNotEmpty())
        val raw = dataStore.data.first()[DataStorePreferenceKeys.USER_DATA]!!
        assertFalse(raw, raw.contains("viewer@example.com") || raw.contains(user.token) || raw.contains("{"))

        val stillValid = module.provideGetProfileDetailUseCase()(ProfileDetailQuery.build(mainToken = user.token)).last()
        assertTrue(stillValid.data!!.successful)
        assertEquals(user.token, module.provideGetUserDataUseCase()().first()?.token)

        val expired = module.provideGetProfileDetailUseCase()(ProfileDetailQuery.build(mainToken = "expired-token")).last()
        assertEquals("INVALID_TOKEN", expired.data?.errorMessage)
        assertNull(module.provideGetUserDataUseCase()().first())
    }
}
