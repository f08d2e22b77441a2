/*
 * Builds three Retrofit clients, one each for the configured main, login and analytics base URLs,
 * and exposes typed API proxies over them. Each client gets its own OkHttpClient with
 * ApiKeyInterceptor, untimed reads and connects, and a lenient Gson converter. The clients are
 * built when the companion object is first touched, so MangoApplication.configFiles must already
 * hold its URLs by then.
 */
package com.pelmebex.api.data.remote

import com.google.gson.GsonBuilder
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.data.remote.api.AnalyticsApi
import com.pelmebex.api.data.remote.api.MangoApi
import com.pelmebex.api.data.remote.api.MangoAuthApi
import com.pelmebex.api.data.remote.interceptor.ApiKeyInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitSource {

    companion object {
        // A timeout of 0 means no timeout
        private const val REQUEST_TIMEOUT: Long = 0
        /**
         * These run in declaration order during companion setup, so an exception thrown while
         * building makes the first access to any companion member fail.
         */
        private var retrofit = buildRetrofit()
        private var retrofitAuth = buildRetrofitAuth()
        private var retrofitAnalytics = buildRetrofitAnalytics()

        private fun buildRetrofit(): Retrofit {
            return createRetrofitBuilder().client(createHttpClient()).build()
        }

        private fun buildRetrofitAuth(): Retrofit {
            return createRetrofitBuilderAuth().client(createHttpClient()).build()
        }

        private fun buildRetrofitAnalytics(): Retrofit {
            return createRetrofitBuilderAnalytics().client(createHttpClient()).build()
        }

        /**
         * Called once per Retrofit instance, so the three clients share no connection pool or
         * interceptor instance.
         */
        private fun createHttpClient(): OkHttpClient {
            val builder = OkHttpClient.Builder()

            builder.addInterceptor(ApiKeyInterceptor())
            // With REQUEST_TIMEOUT at 0, reads and connects wait until the server answers or
            // closes the connection.
            builder.readTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)
            builder.connectTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)
            return builder.build()
        }

        private fun createLoggingInterceptor(): HttpLoggingInterceptor {
            return HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            }
        }

        private fun createRetrofitBuilder(): Retrofit.Builder {
            // Lenient Gson accepts slightly malformed JSON, such as unquoted names, instead of
            // throwing.
            val gson = GsonBuilder().setLenient().create()
            return Retrofit.Builder()
                .baseUrl(MangoApplication.configFiles.baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))

        }

        private fun createRetrofitBuilderAuth(): Retrofit.Builder {
            val gson = GsonBuilder().setLenient().create()
            return Retrofit.Builder()
                .baseUrl(MangoApplication.configFiles.loginUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
        }

        private fun createRetrofitBuilderAnalytics(): Retrofit.Builder {
            val gson = GsonBuilder().setLenient().create()
            return Retrofit.Builder()
                .baseUrl(MangoApplication.configFiles.analyticsUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
        }

        /**
         * Each read calls create again and returns a fresh proxy, so callers may keep the returned
         * instance.
         */
        val mangoApi: MangoApi
            get() = retrofit.create(MangoApi::class.java)


        val mangoAuthApi: MangoAuthApi
            get() = retrofitAuth.create(MangoAuthApi::class.java)

        val analyticsApi: AnalyticsApi
            get() = retrofitAnalytics.create(AnalyticsApi::class.java)
    }

}
