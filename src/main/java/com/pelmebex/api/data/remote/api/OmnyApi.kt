/*
 * Declares a Retrofit GET whose relative URL is the path argument, inserted unescaped so slashes
 * stay intact, with OmnyClipsQuery entries added as query parameters.
 */
package com.pelmebex.api.data.remote.api

import com.pelmebex.api.data.remote.query.OmnyClipsQuery
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface OmnyApi {
    @GET("{path}")
    suspend fun fetchOmyClips(
        @Path("path",encoded = true) path: String,
        @QueryMap query: OmnyClipsQuery
    ): Response<ResponseBody>
}
