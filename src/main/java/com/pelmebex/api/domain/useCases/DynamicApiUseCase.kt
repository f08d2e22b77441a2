/*
 * Turns a block's api string into a repository request. The part before "?" becomes the path, the
 * "key=value" pairs after it become a mutable parameter map, and some block types then get fixed
 * paging values. "recommendation_module" blocks go to fetchDynamicRecommendation and all other
 * types go to fetchDynamicRequest.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.domain.models.BaseModel
import com.pelmebex.api.domain.models.BlockListModel
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods

class DynamicApiUseCase(private val repository : MangoRepository) {
    suspend operator fun invoke(model : BlockListModel): List<BaseModel> {
        // Returned unchanged when the success lambda does not reach its assignment.
        var dataList : List<BaseModel> = emptyList()
        useCaseHelper(onSuccess = {
            val path = getApiPath(model.api)
            val params = getApiQuery(model.api)
            when(model.type){
                "tv_on_air" ->{
                    // These writes override any p or limit already in the api string, so for
                    // "items?p=3&genre=5" a tv_on_air block sends p=1, limit=100 and genre=5.
                    params["p"] = "1"
                    params["limit"] = "100"
                }
                "radio_on_air" ->{
                    params["p"] = "1"
                    params["limit"] = "100"
                }
                "resume_watching"->{
                    params["p"] = "1"
                    // Resume watching asks for 12 items, while the other listed types ask for 100.
                    params["limit"] = "12"
                }
                "custom_live_channels" ->{
                    params["p"] = "1"
                    params["limit"] = "100"
                }
            }
            UtilMethods.logMethod("block123_path",path +" -- "+params)
            dataList = if(model.type == "recommendation_module") repository.fetchDynamicRecommendation(path,params,model.type)
            else repository.fetchDynamicRequest(path,params,model.type)
            UtilMethods.logMethod("block123_dataList",dataList.size)
        }){
            UtilMethods.logMethod("block123_eeee",it.dynamicMessage)
        }
        return dataList
    }

    private fun getApiPath(model : String?) : String{
        return if(!model.isNullOrEmpty()){
            // For "items/list?genre=5" the path is "items/list", and a string with no "?" is
            // returned whole.
            model.split("?")[0]
        }else ""
    }

    // Parses the "key=value" pairs that follow the "?" of the api string
    private fun getApiQuery(model : String?) : HashMap<String,String>{
        return if(!model.isNullOrEmpty()){
            val params = HashMap<String,String>()
            // With no "?", getOrNull yields null and the map stays empty, and a repeated key keeps
            // its last value.
            model.split("?").getOrNull(1)?.split("&")?.forEach {
                val item = it.split("=")
                val field = item[0]
                val value = item[1]
                params[field] = value

            }
            params
        }else{
            hashMapOf()
        }
    }
}
