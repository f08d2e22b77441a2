/*
 * Loads one more page of a block's items. The block's api string is split into a path and a query
 * map, and page and limit are added to the map. The repository's dynamic request then runs, and
 * its result is emitted as Loading then Success, or as Error with a log entry.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.domain.models.BaseModel
import com.pelmebex.api.domain.models.BlockListModel
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import java.util.HashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DynamicApiForLoadMoreUseCase(private val repository: MangoRepository) {

    operator fun invoke(model: BlockListModel, page: String, pageLimit: String): Flow<Resource<List<BaseModel>>> = flow {
        useCaseHelper({
            val path = getApiPath(model.api)
            val param = getApiQuery(model.api)
            // These are set after parsing, so they override any p or limit already in the api
            // string.
            param["p"] = page
            param["limit"] = pageLimit
            emit(Resource.Loading())
            val response = repository.fetchDynamicRequest(path, param, model.type)
            emit(Resource.Success(response))
        }, {
            emit(Resource.Error(it))
            UtilMethods.logMethod("liveList123_list222",it.dynamicMessage)
        })
    }

    /**
     * For example, "list/items?sort=new" gives "list/items", and a null or empty api gives an
     * empty path.
     */
    private fun getApiPath(api: String?): String {
        if (!api.isNullOrEmpty()) {
            val apiSplit = api.split("?")
            return apiSplit[0]
        }
        return ""
    }

    // Turns the "key=value&..." part after "?" into a map
    private fun getApiQuery(api: String?): HashMap<String, String> {
        if (!api.isNullOrEmpty()) {
            val params = HashMap<String, String>()
            val apiSplit = api.split("?")
            // With no "?" there is no query, so only page and limit are sent.
            if (apiSplit.size < 2) return params
            val apiParts = apiSplit[1].split("&")
            for (i in apiParts) {
                val apiPartsSplit = i.split("=")
                val key = apiPartsSplit[0]
                val value = apiPartsSplit[1]
                params[key] = value
            }
            return params
        }
        return HashMap()
    }
}
