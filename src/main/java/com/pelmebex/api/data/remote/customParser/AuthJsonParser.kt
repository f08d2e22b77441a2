/*
 * Turns raw JSON response strings from registration, profile, sharing and lookup calls into DTOs
 * or domain models using org.json. Each function parses the text into a JSONObject and checks
 * markers such as a "success" value of "yes" or an object under "data". Most then pass JSON text
 * to DataUtil.convertJsonArrayToObject and map the DTO with toUserModel, toAuthResult or
 * toProfileModel. Otherwise they build a placeholder with blank fields and an error text from
 * "error" or a fixed fallback. Text that is not valid JSON makes the JSONObject constructor throw,
 * and only parseShareJson accepts null.
 */
package com.pelmebex.api.data.remote.customParser

import com.pelmebex.api.data.DataUtil
import com.pelmebex.api.data.mapper.toAuthResult
import com.pelmebex.api.data.mapper.toProfileModel
import com.pelmebex.api.data.mapper.toUserModel
import com.pelmebex.api.data.remote.dto.ProfileDTO
import com.pelmebex.api.data.remote.dto.ShareDTO
import com.pelmebex.api.data.remote.dto.UserDTO
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.UserModel
import org.json.JSONObject

/**
 * Every outcome returns a ShareDTO, and the failure paths leave the first ten fields null and
 * carry their text in the last argument.
 */
fun parseShareJson(jsonString: String?): ShareDTO {
    if (jsonString!=null){
        val jsonObject = JSONObject(jsonString)
        if (jsonObject.optString("success") == "yes"){
            val userJsonData = jsonObject.optString("data")
            userJsonData?.let { return DataUtil.convertJsonArrayToObject(it, ShareDTO::class.java) }
            return ShareDTO(null, null,null,null,null,null,null,null,null,null, "Something went wrong")
        }else{
            val err = jsonObject.optString("error")
            val jsonArray = jsonObject.optJSONArray("details")
            if (jsonArray != null) {
                // The first details entry becomes that text, so details ["x"] gives "x" and an
                // empty array gives an empty string.
                val permalink = if (jsonArray.length() > 0) jsonArray.get(0).toString() else ""
                return ShareDTO(null, null,null,null,null,null,null,null,null,null, permalink)
            }else{
                return ShareDTO(null, null,null,null,null,null,null,null,null,null, "Something went wrong")
            }
        }
    }else{
        return ShareDTO(null, null,null,null,null,null,null,null,null,null, "Something went wrong")
    }
}

fun parseRegister(jsonString: String): UserModel {
    val jsonObject = JSONObject(jsonString)
    // has() is checked first because the indexed get throws when "data" is missing, and && stops
    // before reaching it.
    if (jsonObject.has("data") && jsonObject["data"] is JSONObject) {
        // The whole response string is passed to the converter here, whereas parseTokenForProfile
        // passes only the data object.
        return DataUtil.convertJsonArrayToObject(jsonString, UserDTO::class.java).toUserModel()
    } else {
        var err = ""
        if (jsonObject.has("error") ) {
            err = jsonObject.optString("error")
        }else{
            err = ""
        }
        return UserModel(false,"","","","",
            "","","","","",
            "","","",
            null,"",arrayListOf(),
            null,err)
    }
}

fun parseCreateProfile(jsonString: String): AuthResult {
    val jsonObject = JSONObject(jsonString)
    // An error key takes priority even when data is also present.
    if (jsonObject.has("error")) {
        return AuthResult(successful = false, errorMessage = jsonObject.optString("error"))
    } else {
        if (jsonObject.has("data") && jsonObject["data"] is JSONObject) {
            return DataUtil.convertJsonArrayToObject(jsonString, UserDTO::class.java).toAuthResult()
        } else {
            return AuthResult(successful = false, errorMessage = "Unknown")
        }
    }
}

fun parseTokenForProfile(jsonString: String): ProfileModel {
    val jsonObject = JSONObject(jsonString)
    if (jsonObject.has("data") && jsonObject["data"] is JSONObject) {
        val userJsonData = jsonObject.optString("data")
        return DataUtil.convertJsonArrayToObject(userJsonData!!, ProfileDTO::class.java).toProfileModel()
    } else {
        // Unlike parseRegister, a missing error key here falls back to "Unknown".
        var err = ""
        if (jsonObject.has("error") ) {
            err = jsonObject.optString("error")
        }else{
            err = "Unknown"
        }
        return ProfileModel(false,"","","",
            "","","","",null,err)
    }
}

/**
 * Reports account lookup flags as strings on an otherwise blank UserModel, and success is true
 * only for the exact value "yes".
 */
fun parseIdentifier(jsonString: String): UserModel {
    val jsonObject = JSONObject(jsonString)
    val isSuccess = jsonObject.optString("success")
    val error = jsonObject.optString("error")
    var userExist = ""
    var reset_password = ""
    // userExist becomes "1" when user_not_exist is present with any other value, such as "0",
    // while a missing key or "1" leaves it empty.
    if (jsonObject.has("user_not_exist") && jsonObject.optString("user_not_exist") != "1") { userExist = "1"}
    if (jsonObject.has("reset_password") && jsonObject.optString("reset_password") == "1") { reset_password = "1" }
    return UserModel(if (isSuccess == "yes") true else false,"","","","",
        "","","","","",
        "","","",
        null,"",arrayListOf(),
        null,error,"",
        "","", "",
        userExist, reset_password)
}


fun parseOoredooNumber(jsonString: String): UserModel {
    val jsonObject = JSONObject(jsonString)
    val isSuccess = jsonObject.optString("success")
    val error = jsonObject.optString("error")
    var exist = ""
    // Only a number_exist of exactly "1" sets the flag, which is passed as the last UserModel
    // argument.
    if (jsonObject.has("number_exist") && jsonObject.optString("number_exist") == "1") { exist = "1"}
    return UserModel(if (isSuccess == "yes") true else false,"","","","",
        "","","","",""
        ,"","","",
        null,"",arrayListOf(),
        null,error,"",
        "","" ,"",
        "", "", exist)
}
