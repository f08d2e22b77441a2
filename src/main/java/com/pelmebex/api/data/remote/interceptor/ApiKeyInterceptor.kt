/*
 * Rewrites each request passing through it before it is sent. The URL gets the user, key, device
 * and OS query parameters. A POST with a form body also gets app_id added to the form, then a
 * signed m_sig field. intercept runs two passes: buildNewHttpUrl and updatePostParam build an
 * intermediate request, and addMSign reads that request, so the signature covers the final query
 * string and the form including app_id. Non-POST requests carry app_id in the query instead, and
 * non-form bodies pass through without app_id or m_sig.
 */
package com.pelmebex.api.data.remote.interceptor

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.common.toMD5
import com.pelmebex.api.utils.UtilMethods
import java.io.IOException
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.mindrot.jbcrypt.BCrypt

class ApiKeyInterceptor: Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        UtilMethods.logMethod("method123method",originalRequest.method)
        val newUrl = buildNewHttpUrl(originalRequest.url,originalRequest.method)

        val newRequestBuilder = originalRequest.newBuilder()
        newRequestBuilder.url(newUrl)

        // updatePostParam returns null only for non-POST methods, so the check keeps the original
        // body; a non-form body comes back as itself and is reattached.
        if(originalRequest.method=="POST"){
            val body = updatePostParam(originalRequest)
            if(body!=null){
                newRequestBuilder.post(body)
            }
        }

        // The request is built before signing so that addMSign sees app_id in the form; signing
        // the original body would leave app_id out of the signature.
        val newestRequest: Request = newRequestBuilder.build()
        val newestRequestBuilder = newestRequest.newBuilder()
        newestRequestBuilder.url(newUrl)

        if (newestRequest.method=="POST"){
            val body = addMSign(newestRequest,newUrl)
            if(body!=null){
                newestRequestBuilder.post(body)
            }
        }

        return chain.proceed(newestRequestBuilder.build())

    }
    /**
     * Parameters are appended, not replaced, so a name already in the URL appears twice and
     * getQueryParams keeps only its first value.
     */
    private fun buildNewHttpUrl(originalHttpUrl: HttpUrl,method: String): HttpUrl {
        val builder = originalHttpUrl.newBuilder()

        builder.addQueryParameter("user_id", MangoApplication.configFiles.urlUserID)
        builder.addQueryParameter("key", MangoApplication.configFiles.urlKey)
        builder.addQueryParameter("device_id", MangoApplication.deviceID)
        builder.addQueryParameter("device_name", MangoApplication.deviceName)
        builder.addQueryParameter("device_type", MangoApplication.deviceType)
        builder.addQueryParameter("os", MangoApplication.configFiles.os)

        // POST requests get app_id in the form body from updatePostParam instead of the query.
        if(method!="POST"){
            builder.addQueryParameter("app_id", MangoApplication.configFiles.appID)
        }

        return builder.build()
    }

    private fun updatePostParam(original: Request): RequestBody? {
        if(original.method == "POST"){

            var reqBody: RequestBody? = original.body
            if((reqBody !is FormBody) ) { return reqBody }

            val builder = FormBody.Builder()
            // FormBody cannot be changed, so its fields are copied in order into a new builder and
            // app_id is appended last.
            repeat(reqBody.size) { builder.add(reqBody.name(it), reqBody.value(it)) }

            builder.add("app_id", MangoApplication.configFiles.appID)
            reqBody = builder.build()
            return reqBody
        }

        else {
            return null
        }
    }

    private fun addMSign(original: Request, updatedUrl: HttpUrl): RequestBody? {
        if(original.method == "POST"){
            // Query Params
            val getParams = getQueryParams(updatedUrl)
            UtilMethods.logMethod("okhttp_addMSign1234_getParams", getParams)

            // Post Params
            val postParams = getPostParams(original)
            UtilMethods.logMethod("okhttp_addMSign1234_postParams", postParams)

            // Query entries go in first, so a form field with the same name overwrites the query
            // value but keeps the query's position in the JSON.
            val allParams = LinkedHashMap<String, String>()
            allParams.putAll(getParams)
            allParams.putAll(postParams)

            // Convert to json
            val gson = Gson()
            val jsonTree = gson.toJsonTree(allParams)
            val jsonObj: JsonObject = jsonTree.asJsonObject
            UtilMethods.logMethod("okhttp_mSign1234_jsonObject",jsonObj)


            // Adding Salt
            val salt = MangoApplication.configFiles.salt
            // For a form holding only a=1, the input is the JSON of the query parameters followed
            // by "a":"1","app_id":..., with the salt appended directly after the closing brace.
            val dataWithSalt = jsonObj.toString() + salt

            // To MD5
            val md5Str = dataWithSalt.toMD5()
            UtilMethods.logMethod("okhttp_mSign1234_md5Str",md5Str)

            // BCrypt the String.
            val mSign = BCrypt.hashpw(md5Str, BCrypt.gensalt())
            // gensalt makes a new random salt on each call, so identical parameters give a
            // different m_sig every time and it can only be matched with a BCrypt check, not
            // string equality.
            UtilMethods.logMethod("okhttp_mSign1234_bCrypt",mSign)


            var reqBody: RequestBody? = original.body
            // A non-form POST body is returned as is, so it is sent without m_sig.
            if((reqBody !is FormBody) ) { return reqBody }

            val builder = FormBody.Builder()
            repeat(reqBody.size) { builder.add(reqBody.name(it), reqBody.value(it)) }

            builder.add("m_sig", mSign)
            reqBody = builder.build()
            return reqBody
        }

        else {
            return null
        }
    }

    private fun getQueryParams(url: HttpUrl): LinkedHashMap<String, String> {
        // mutableMapOf keeps insertion order, so the URL's parameter order fixes the JSON key
        // order and thus the signature input.
        val queryParams = mutableMapOf<String, String>()

        // A repeated name keeps only its first value, and a name without a value maps to an empty
        // string.
        url.queryParameterNames.forEach { name ->
            val value = url.queryParameterValues(name).firstOrNull() ?: ""
            queryParams[name] = value
        }

        return LinkedHashMap(queryParams)
    }

    private fun getPostParams(request: Request): LinkedHashMap<String, String> {
        val postParams = mutableMapOf<String, String>()

        // A non-form body yields an empty map, leaving only the query parameters in the signed
        // data.
        if (request.method == "POST" && request.body is FormBody) {
            val formBody = request.body as FormBody

            repeat(formBody.size) { index ->
                postParams[formBody.name(index)] = formBody.value(index)
            }
        }

        return LinkedHashMap(postParams)
    }
}
