package com.pelmebex.api.data.remote.dto

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * جميع حقول باقة الاشتراك كما يُرجعها الخادم.
 */
data class SubscriptionPlanDTO(

    // ─── هوية الباقة ───────────────────────────────────────────────────────────
    @SerializedName("id")                    val id: String?,
    @SerializedName("name_ar")               val nameAr: String?,
    @SerializedName("name_en")               val nameEn: String?,
    @SerializedName("short_name_ar")         val shortNameAr: String?,
    @SerializedName("short_name_en")         val shortNameEn: String?,
    @SerializedName("description")           val description: String?,
    @SerializedName("description_en")        val descriptionEn: String?,

    // ─── التسعير ───────────────────────────────────────────────────────────────
    @SerializedName("price")                 val price: String?,
    @SerializedName("length")                val length: String?,

    // ─── هوية النظام ───────────────────────────────────────────────────────────
    @SerializedName("user_id")               val userId: String?,
    @SerializedName("app_id")                val appId: String?,
    @SerializedName("type")                  val type: String?,
    @SerializedName("selection_type")        val selectionType: String?,
    @SerializedName("status")                val status: String?,

    // ─── خصائص الباقة ──────────────────────────────────────────────────────────
    @SerializedName("views_allowed")         val viewsAllowed: String?,
    @SerializedName("views_type")            val viewsType: String?,
    @SerializedName("duration_select")       val durationSelect: String?,
    @SerializedName("months_number")         val monthsNumber: Any?,
    @SerializedName("number_of_screens")     val numberOfScreens: String?,
    @SerializedName("nb_of_registered_device") val nbOfRegisteredDevice: String?,
    @SerializedName("android_package_id")    val androidPackageId: String?,
    @SerializedName("huawei_package_id")     val huaweiPackageId: String?,
    @SerializedName("ios_package_id")        val iosPackageId: String?,
    @SerializedName("force_logout_devices")  val forceLogoutDevices: String?,
    @SerializedName("free_trial")            val freeTrial: String?,

    // ─── نقاط ──────────────────────────────────────────────────────────────────
    @SerializedName("parent_points")         val parentPoints: Any?,
    @SerializedName("child_points")          val childPoints: Any?,
    @SerializedName("child_discount")        val childDiscount: Any?,
    @SerializedName("price_per_points")      val pricePerPoints: Any?,

    // ─── التفعيل ───────────────────────────────────────────────────────────────
    @SerializedName("active_in_mobile")      val activeInMobile: String?,
    @SerializedName("active_in_web")         val activeInWeb: String?,
    @SerializedName("active_in_smarttv")     val activeInSmarttv: String?,
    @SerializedName("vcinema_access")        val vcinemaAccess: String?,
    @SerializedName("order")                 val order: String?,
    @SerializedName("active_in_platforms")   val activeInPlatforms: String?,
    @SerializedName("is_hidden")             val isHidden: String?,

    // ─── الوصف المُقسَّم ────────────────────────────────────────────────────────
    @SerializedName("splited_description_ar") val splitedDescriptionAr: List<String>?,
    @SerializedName("splited_description_en") val splitedDescriptionEn: List<String>?,

    // ─── المزودون ──────────────────────────────────────────────────────────────
    @SerializedName("providers")             val providers: JsonElement?,

    // ─── السعر المطلوب ─────────────────────────────────────────────────────────
    @SerializedName("desired_price")         val desiredPrice: String?,
    @SerializedName("desired_currency")      val desiredCurrency: String?,
    @SerializedName("display_desired_price") val displayDesiredPrice: String?,
    @SerializedName("display_desired_currency") val displayDesiredCurrency: String?,
    @SerializedName("desired_price_discounted")         val desiredPriceDiscounted: String?,
    @SerializedName("display_desired_price_discounted") val displayDesiredPriceDiscounted: String?,

    // ─── المدة والتجميع ────────────────────────────────────────────────────────
    @SerializedName("duration_interval")     val durationInterval: String?,
    @SerializedName("group")                 val group: String?,
    @SerializedName("grade")                 val grade: String?,
    @SerializedName("group_ui")              val groupUI: String?,
)
