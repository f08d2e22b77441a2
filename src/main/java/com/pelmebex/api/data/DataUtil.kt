/*
 * Fetches endpoint data through a cache table keyed by a URL name and turns JSON text into typed
 * objects with Gson. The three suspend fetchers share one path: read the cached row for urlName,
 * return its stored text when it is non-empty and its lastUpdatedTime lies ahead of the clock,
 * otherwise call requestApi, upsert the raw body under urlName and return it parsed or as text.
 * The plain getDataList overload pulls a JSON array out of a known response shape before using the
 * same list converter.
 */
package com.pelmebex.api.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelmebex.api.data.local.DatabaseSource
import com.pelmebex.api.data.local.entity.CatchEntity
import com.pelmebex.api.data.remote.api.MangoApi
import com.pelmebex.api.utils.UtilMethods
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import retrofit2.HttpException
import retrofit2.Response

object DataUtil {

    fun <T> convertObjectToString(dataObject: T): String = Gson().toJson(dataObject)

    fun <T> convertJsonArrayToList(jsonArray: String, clazz: Class<T>): List<T> {
        // Builds the runtime type List<clazz> so Gson creates elements of clazz; a bare List type
        // would leave the elements as generic maps.
        val type = TypeToken.getParameterized(List::class.java, clazz).type
        return Gson().fromJson(jsonArray, type)
    }

    fun <T> convertJsonArrayToObject(jsonObject: String, clazz: Class<T>): T = Gson().fromJson(jsonObject, clazz)


    suspend fun <T> getDataList(
        db: DatabaseSource,
        api: MangoApi,
        requestApi: suspend () -> Response<ResponseBody>,
        urlName: String,
        clazz: Class<T>,
    ): List<T> {

        val catchDao = db.catchDao()
        val catchModel = catchDao.getCatchModel(urlName)

        catchModel?.let {
            val responseString = it.response
            if (responseString.isNotEmpty()) {
                val lastUpdatedDate = it.lastUpdatedTime
                // The cache is used only when lastUpdatedTime is later than now: stored as
                // now+60000, the difference is -60000 and the cached text is parsed; any time at
                // or before now falls through to the network.
                if (System.currentTimeMillis() - lastUpdatedDate < 0) {
                    return convertJsonArrayToList(responseString, clazz)
                }
            }

        }

        val dataModelResponse = requestApi()
        // A failed request is an HTTP error for the use case, not an empty entry to cache and parse.
        if (!dataModelResponse.isSuccessful) throw HttpException(dataModelResponse)
        val dataModelResponseBodyString = dataModelResponse.body()?.string()
        // The body is cached before it is parsed, so text Gson cannot read is still stored; a null
        // body is stored as an empty string, which the next lookup skips through the isNotEmpty
        // check.
        db.catchDao().upsert(CatchEntity(0, urlName, dataModelResponseBodyString ?: ""))
        return convertJsonArrayToList(dataModelResponseBodyString ?: "", clazz)
    }

    suspend fun <T> getDataObject(
        db: DatabaseSource,
        api: MangoApi,
        requestApi: suspend () -> Response<ResponseBody>,
        urlName: String,
        clazz: Class<T>,
    ): T {

        val catchDao = db.catchDao()
        val catchModel = catchDao.getCatchModel(urlName)

        catchModel?.let {
            val responseString = it.response
            if (responseString.isNotEmpty()) {
                val lastUpdatedDate = it.lastUpdatedTime
                // Same freshness rule as the list fetcher: a cached row counts only while
                // lastUpdatedTime is in the future.
                if (System.currentTimeMillis() - lastUpdatedDate < 0) {
                    return convertJsonArrayToObject(responseString, clazz)
                }
            }

        }

        val dataModelResponse = requestApi()
        if (!dataModelResponse.isSuccessful) throw HttpException(dataModelResponse)
        val dataModelResponseBodyString = dataModelResponse.body()?.string()
        db.catchDao().upsert(CatchEntity(0, urlName, dataModelResponseBodyString ?: ""))

        return convertJsonArrayToObject(dataModelResponseBodyString ?: "", clazz)
    }


    suspend fun getDataString(
        db: DatabaseSource,
        api: MangoApi,
        requestApi: suspend () -> Response<ResponseBody>,
        urlName: String,
    ): String? {

        val catchDao = db.catchDao()
        val catchModel = catchDao.getCatchModel(urlName)

        catchModel?.let {
            val responseString = it.response
            if (responseString.isNotEmpty()) {
                val lastUpdatedDate = it.lastUpdatedTime
                if (System.currentTimeMillis() - lastUpdatedDate < 0) {
                    return responseString
                }
            }

        }

        val dataModelResponse = requestApi()
        // A null body is returned to the caller as null while an empty string is cached in its
        // place.
        val dataModelResponseBodyString = dataModelResponse.body()?.string()
        UtilMethods.logMethod("call1231_",dataModelResponseBodyString)
        db.catchDao().upsert(CatchEntity(0, urlName, dataModelResponseBodyString ?: ""))

        return dataModelResponseBodyString
    }

    fun <T> getDataList(response: String?, clazz: Class<T>): List<T> {
        if (response.isNullOrEmpty()) return emptyList()

        val jsonValue = JSONTokener(response).nextValue()

        // Picks the array text by shape: a top-level array is used whole; an object whose data is
        // an object yields its shows array, else its categories array; any other data counts only
        // if it is an array. For {"data":{"shows":[1],"categories":[2]}} shows wins because it is
        // tested first.
        val resultArrayString = when (jsonValue) {
            is JSONObject -> {
                when {
                    jsonValue.has("data") && jsonValue.get("data") is JSONObject -> {
                        val jsonObj = jsonValue.optJSONObject("data")

                        when {
                            jsonObj?.has("shows") == true && jsonObj.get("shows") is JSONArray -> {
                                val jsonArray = jsonObj.optJSONArray("shows")
                                jsonArray?.toString()
                            }

                            jsonObj?.has("categories") == true && jsonObj.get("categories") is JSONArray -> {
                                val jsonArray = jsonObj.optJSONArray("categories")
                                jsonArray?.toString()
                            }

                            else -> null
                        }

                    }

                    else -> {
                        val jsonArray = jsonValue.optJSONArray("data")
                        jsonArray?.toString()
                    }

                }

            }

            is JSONArray -> {
                jsonValue.toString()
            }

            else -> null
        }
        UtilMethods.logMethod("block123_resultArrayString",resultArrayString)
        // A null result, from a shape that matched no branch, becomes an empty list rather than an
        // error.
        return resultArrayString?.let {
            convertJsonArrayToList(it, clazz)
        } ?: listOf()


    }
}
