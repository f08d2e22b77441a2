/*
 * Holds one live channel as the remote API returns it in JSON, for Gson to fill by reflection.
 * Every property is nullable, so a key missing from the response leaves that property null instead
 * of failing the parse. Values such as hasDVR, sort and user_id are typed as String, so code that
 * treats them as numbers or flags must convert them and handle null or unexpected text. The live,
 * next and items keys carry nested LiveEventDTO lists, while rental_config and subscription_config
 * nest their own DTOs.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap

data class LiveChannelDTO(
    @SerializedName("id")
    val id: String?,
    @SerializedName("title_ar")
    val titleAr: String?,
    @SerializedName("title_en")
    val titleEn: String?,
    @SerializedName("description_ar")
    val descriptionAr: String?,
    @SerializedName("description_en")
    val descriptionEn: String?,
    @SerializedName("icon")
    val icon: String?,
    @SerializedName("watermark")
    val watermark: Any?,
    @SerializedName("cover")
    val cover: String?,
    @SerializedName("thumbnail")
    val thumbnail: String?,
    @SerializedName("atv_thumbnail")
    val atvThumbnail: String?,
    @SerializedName("secondary_thumbnail")
    val secondaryThumbnail: String?,
    @SerializedName("live_icon")
    val liveIcon: String?,
    @SerializedName("catchup_icon")
    val catchupIcon: String?,
    @SerializedName("transparent_logo")
    val transparentLogo: String?,
    @SerializedName("AppName")
    val appName: String?,
    @SerializedName("StreamName")
    val streamName: String?,
    @SerializedName("RecordedStreamName")
    val recordedStreamName: String?,
    @SerializedName("Live_StreamName")
    val liveStreamName: String?,
    @SerializedName("Src_AppName")
    val srcAppName: String?,
    @SerializedName("Src_StreamName")
    val srcStreamName: String?,
    @SerializedName("stream_publisher_smil")
    val streamPublisherSmil: Any?,
    @SerializedName("nDVR")
    val nDVR: String?,
    @SerializedName("hasDVR")
    val hasDVR: String?,
    @SerializedName("isUGC")
    val isUGC: String?,
    @SerializedName("isRadio")
    val isRadio: String?,
    @SerializedName("is_radio")
    val is_Radio: String?,
    @SerializedName("isLivePlaylist")
    val isLivePlaylist: String?,
    @SerializedName("isReloaded")
    val isReloaded: String?,
    @SerializedName("catchup")
    val catchup: String?,
    @SerializedName("auto_record")
    val autoRecord: String?,
    @SerializedName("premuim")
    val premium: String?,
    @SerializedName("vip")
    val vip: String?,
    @SerializedName("external_stream")
    val externalStream: String?,
    @SerializedName("external_source")
    val externalSource: String?,
    @SerializedName("sort")
    val sort: String?,
    @SerializedName("geo_status")
    val geoStatus: String?,
    @SerializedName("geo_countries")
    val geoCountries: String?,
    @SerializedName("create_time")
    val createTime: String?,
    @SerializedName("update_time")
    val updateTime: String?,
    @SerializedName("user_id")
    val userId: String?,
    @SerializedName("wserver_id")
    val wserverId: String?,
    @SerializedName("cplayout_server_id")
    val cplayoutServerId: Any?,
    @SerializedName("activated")
    val activated: String?,
    @SerializedName("activated_chat")
    val activatedChat: String?,
    @SerializedName("twitter_account")
    val twitterAccount: String?,
    @SerializedName("filler_id")
    val fillerId: String?,
    @SerializedName("channel_order")
    val channelOrder: String?,
    @SerializedName("schedule_source")
    val scheduleSource: String?,
    @SerializedName("schedule_rate")
    val scheduleRate: String?,
    @SerializedName("timezone")
    val timezone: Any?,
    @SerializedName("player_visibility")
    val playerVisibility: String?,
    @SerializedName("geo_zone")
    val geoZone: String?,
    @SerializedName("player_visibility_mobile")
    val playerVisibilityMobile: String?,
    @SerializedName("need_drm")
    val needDrm: String?,
    @SerializedName("mesh_cdn")
    val meshCdn: String?,
    @SerializedName("mesh_cdn_key")
    val meshCdnKey: Any?,
    @SerializedName("ExplorerEPG")
    val explorerEPG: String?,
    @SerializedName("priority_order")
    val priorityOrder: String?,
    @SerializedName("theme_color")
    val themeColor: String?,
    @SerializedName("kids")
    val kids: String?,
    @SerializedName("extra_ads_tag")
    val extraAdsTag: String?,
    @SerializedName("test_extra_ads_tag")
    val testExtraAdsTag: String?,
    @SerializedName("enable_live")
    val enableLive: String?,
    @SerializedName("enable_catchup")
    val enableCatchup: String?,
    @SerializedName("playbackURL")
    val playbackURL: String?,
    @SerializedName("live")
    val liveEventLists: List<LiveEventDTO>?,
    @SerializedName("next")
    val nextEventLists: List<LiveEventDTO>?,
    @SerializedName("items")
    val items: LinkedHashMap<String, List<LiveEventDTO>>?,
    @SerializedName("animated_ads")
    val animatedAds: JsonElement?,
    @SerializedName("rental_config")
    val rentalConfig: RentalConfigDTO?,
    @SerializedName("subscription_config")
    val subscriptionConfig: SubscriptionConfigDTO?,
) : BaseDTO()
