/*
 * Declares the Retrofit service for the app's content, playback, purchase, playlist, reminder and
 * notification-token calls. Retrofit builds the implementation at runtime from the annotations and
 * resolves each relative path against the base URL of the Retrofit instance that creates it. Every
 * method is a suspend function that returns Response<ResponseBody>. An HTTP error status therefore
 * comes back as a Response rather than an exception, while a connection failure is thrown. The
 * caller must check isSuccessful, parse the raw body itself and close it. GET methods put their
 * map into the URL query string, and @FormUrlEncoded POST methods send theirs as an
 * application/x-www-form-urlencoded body. Nothing here holds state, so calls need no particular
 * order.
 */
package com.pelmebex.api.data.remote.api

import com.pelmebex.api.data.remote.query.ActivateCouponQuery
import com.pelmebex.api.data.remote.query.ActiveDownloadQuery
import com.pelmebex.api.data.remote.query.AddItemToPlaylistQuery
import com.pelmebex.api.data.remote.query.AddLiveEventReminderQuery
import com.pelmebex.api.data.remote.query.AddReactionQuery
import com.pelmebex.api.data.remote.query.AddRemoveFirebaseQuery
import com.pelmebex.api.data.remote.query.AllGenreQuery
import com.pelmebex.api.data.remote.query.AnnouncementClickQuery
import com.pelmebex.api.data.remote.query.AppVersionQuery
import com.pelmebex.api.data.remote.query.AudioSearchQuery
import com.pelmebex.api.data.remote.query.AvatarListQuery
import com.pelmebex.api.data.remote.query.BlockListQuery
import com.pelmebex.api.data.remote.query.CastDetailQuery
import com.pelmebex.api.data.remote.query.CatchupQuery
import com.pelmebex.api.data.remote.query.CategoryQuery
import com.pelmebex.api.data.remote.query.CreatePlaylistQuery
import com.pelmebex.api.data.remote.query.DeletePlaylistQuery
import com.pelmebex.api.data.remote.query.DownloadCancelQuery
import com.pelmebex.api.data.remote.query.DownloadQuotaQuery
import com.pelmebex.api.data.remote.query.DownloadRequestQuery
import com.pelmebex.api.data.remote.query.EditPlaylistQuery
import com.pelmebex.api.data.remote.query.FavoriteShowsQuery
import com.pelmebex.api.data.remote.query.FetchAllPlaylistQuery
import com.pelmebex.api.data.remote.query.FetchHomePageDialogQuery
import com.pelmebex.api.data.remote.query.FullAudioQuery
import com.pelmebex.api.data.remote.query.FullVideoQuery
import com.pelmebex.api.data.remote.query.GenericNandQuery
import com.pelmebex.api.data.remote.query.GenreDetailQuery
import com.pelmebex.api.data.remote.query.HandleIAPQuery
import com.pelmebex.api.data.remote.query.HideResumeWatchingQuery
import com.pelmebex.api.data.remote.query.HomeBannerQuery
import com.pelmebex.api.data.remote.query.LiveChannelDetailQuery
import com.pelmebex.api.data.remote.query.LiveChannelQuery
import com.pelmebex.api.data.remote.query.LiveEpgQuery
import com.pelmebex.api.data.remote.query.PlaylistDetailQuery
import com.pelmebex.api.data.remote.query.ProvinceListQuery
import com.pelmebex.api.data.remote.query.RadioShowDetailQuery
import com.pelmebex.api.data.remote.query.RemoveItemFromPlaylistQuery
import com.pelmebex.api.data.remote.query.RemoveLiveEventReminderQuery
import com.pelmebex.api.data.remote.query.RemoveWatchHistoryQuery
import com.pelmebex.api.data.remote.query.RentalListQuery
import com.pelmebex.api.data.remote.query.SearchQuery
import com.pelmebex.api.data.remote.query.SendAudioResumePositionQuery
import com.pelmebex.api.data.remote.query.SendResumePositionQuery
import com.pelmebex.api.data.remote.query.ShareQuery
import com.pelmebex.api.data.remote.query.ShowByGenreQuery
import com.pelmebex.api.data.remote.query.ShowDetailQuery
import com.pelmebex.api.data.remote.query.SubscriptionPlanListQuery
import com.pelmebex.api.data.remote.query.UniqueSubscriptionQuery
import com.pelmebex.api.data.remote.query.WatchHistoryQuery

import java.util.HashMap

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface MangoApi {

    /**
     * Sends a bare GET with no query string. fetchCountryList and fetchMatchChannelDetail below
     * are the other calls built from the path alone.
     */
    @GET("plus/settings")
    suspend fun fetchSettings(
    ): Response<ResponseBody>

    @GET("endpoint/announcements/list_announcements")
    suspend fun fetchHomePageDialog(
        @QueryMap query: FetchHomePageDialogQuery
    ): Response<ResponseBody>

    @GET("endpoint/dynamic_content/home_banner")
    suspend fun fetchHomeBanner(
        @QueryMap query: HomeBannerQuery
    ): Response<ResponseBody>

    @GET("endpoint/general_settings/country_phone_codes")
    suspend fun fetchCountryList(
    ): Response<ResponseBody>

    @GET("endpoint/auth/provinces")
    suspend fun fetchProvinceList(
        @QueryMap query: ProvinceListQuery
    ): Response<ResponseBody>

    /**
     * The request fields travel in the form body. Active downloads are read back with
     * fetchActiveDownloads, and a download is withdrawn with cancelDownload; each is a separate
     * call with its own query type.
     */
    @FormUrlEncoded
    @POST("endpoint/download_handler/request_download_content")
    suspend fun requestDownload(
        @FieldMap downloadRequestQuery: DownloadRequestQuery
    ): Response<ResponseBody>

    @GET("endpoint/download_handler/get_active_downloads")
    suspend fun fetchActiveDownloads(
        @QueryMap activeDownloadQuery: ActiveDownloadQuery
    ): Response<ResponseBody>

    @GET("endpoint/channels/list")
    suspend fun fetchLiveChannels(
        @QueryMap liveChannelQuery: LiveChannelQuery
    ): Response<ResponseBody>

    @GET("endpoint/channels/details")
    suspend fun fetchLiveChannelDetail(
        @QueryMap query: LiveChannelDetailQuery
    ): Response<ResponseBody>

    @GET("plus/get_match_channel_details")
    suspend fun fetchMatchChannelDetail(): Response<ResponseBody>

    /**
     * Because encoded = true, the path is inserted without percent-encoding, so slashes in it
     * survive as segment separators. For example, path "endpoint/videos/list" with the map {"page"
     * to "2"} gives GET endpoint/videos/list?page=2 relative to the base URL. The caller must
     * encode any reserved characters itself. A path starting with "/" resolves from the host root
     * rather than from the base URL's path. The map is a plain HashMap, so nothing checks key
     * names at compile time.
     */
    @GET(value = "{path}")
    suspend fun fetchDynamicRequest(
        @Path(encoded = true, value = "path") path: String,
        @QueryMap dynamicRequestQuery: HashMap<String, String>
    ): Response<ResponseBody>

    /**
     * Shares RentalListQuery with fetchRentalHistory below. Both requests send the same parameter
     * set and differ only in path.
     */
    @GET("endpoint/rentals/list")
    suspend fun fetchRentalList(
        @QueryMap rentalListQuery: RentalListQuery
    ): Response<ResponseBody>

    @GET("endpoint/rentals/history")
    suspend fun fetchRentalHistory(
        @QueryMap rentalListQuery: RentalListQuery
    ): Response<ResponseBody>

    @GET("endpoint/rentals/genre_details")
    suspend fun fetchGenreDetail(
        @QueryMap genreDetailQuery: GenreDetailQuery
    ): Response<ResponseBody>

    @GET("endpoint/audios/details")
    suspend fun fetchFullAudio(
        @QueryMap fullAudioQuery: FullAudioQuery
    ): Response<ResponseBody>

    @GET("endpoint/videos/details")
    suspend fun fetchFullVideo(
        @QueryMap fullVideoQuery: FullVideoQuery
    ): Response<ResponseBody>

//    nand query
    @GET("nand")
    suspend fun fetchAudioSearchResult(
        @QueryMap query: AudioSearchQuery
    ): Response<ResponseBody>

    /**
     * One query type serves this call and the two below (user plans and coupon history). Adding a
     * key to SubscriptionPlanListQuery therefore changes all three requests.
     */
    @GET("endpoint/subscriptions/list_available_plans")
    suspend fun fetchSubscriptionPlans(
        @QueryMap query: SubscriptionPlanListQuery
    ): Response<ResponseBody>

    @GET("endpoint/subscriptions/list_user_plans")
    suspend fun fetchActiveSubscriptionPlans(
        @QueryMap query: SubscriptionPlanListQuery
    ): Response<ResponseBody>

    @GET("endpoint/coupons/history")
    suspend fun fetchSubscriptionHistory(
        @QueryMap query: SubscriptionPlanListQuery
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/coupons/activate_coupon")
    suspend fun activateCoupon(
        @FieldMap filedMap: ActivateCouponQuery
    ): Response<ResponseBody>

    /**
     * unique_subscribe and claim_subscription below take the same UniqueSubscriptionQuery fields,
     * so the path is the only difference between the two requests.
     */
    @FormUrlEncoded
    @POST("endpoint/subscriptions/unique_subscribe")
    suspend fun uniqueSubscription(
        @FieldMap query: UniqueSubscriptionQuery
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/subscriptions/claim_subscription")
    suspend fun claimSubscription(
        @FieldMap query: UniqueSubscriptionQuery
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/rentals/handle_in_app_purchase")
    suspend fun handleIAP(
        @FieldMap filedMap: HandleIAPQuery
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/show_reactions/react")
    suspend fun addReaction(
        @FieldMap query: AddReactionQuery
    ): Response<ResponseBody>

    @GET("plus/search_result")
    suspend fun fetchSearchResult(
        @QueryMap query: SearchQuery
    ): Response<ResponseBody>

    @GET("plus/catchup_by_date")
    suspend fun fetchCatchup(
        @QueryMap query: CatchupQuery
    ): Response<ResponseBody>

    /**
     * The Schedules segment is capitalised, unlike the other paths. Retrofit sends it exactly as
     * written, and URL paths are case-sensitive.
     */
    @GET("endpoint/Schedules/schedule_by_channels")
    suspend fun fetchLiveEpg(
        @QueryMap query: LiveEpgQuery
    ): Response<ResponseBody>

    @GET("endpoint/genres/all_genres")
    suspend fun fetchAllGenre(
        @QueryMap query: AllGenreQuery
    ): Response<ResponseBody>

    @GET("endpoint/genres/filled_categories_by_genre")
    suspend fun fetchCategories(
        @QueryMap query: CategoryQuery
    ): Response<ResponseBody>

    @GET("endpoint/genres/shows_by_genre")
    suspend fun fetchShowByGenre(
        @QueryMap query: ShowByGenreQuery
    ): Response<ResponseBody>

    @GET("endpoint/show/show_details")
    suspend fun fetchShowDetail(
        @QueryMap query: ShowDetailQuery
    ): Response<ResponseBody>

    @GET("endpoint/genres/cast_details")
    suspend fun fetchCastDetail(
        @QueryMap query: CastDetailQuery
    ): Response<ResponseBody>

    /**
     * Shares this path with addRemoveFavorite in MangoAuthApi. This GET sends its map in the query
     * string, while that call POSTs form fields to the same path.
     */
    @GET("endpoint/channel_users/favorite_shows")
    suspend fun fetchFavoriteShows(
        @QueryMap query: FavoriteShowsQuery
    ): Response<ResponseBody>

    @GET("endpoint/channel_users/watch_history")
    suspend fun fetchWatchHistory(
        @QueryMap query: WatchHistoryQuery
    ): Response<ResponseBody>

    /**
     * Removal is a form POST rather than a DELETE, so the identifying fields go in the body, not
     * in the URL.
     */
    @FormUrlEncoded
    @POST("endpoint/channel_users/remove_video_from_watch_history")
    suspend fun removeWatchHistory(
        @FieldMap query: RemoveWatchHistoryQuery
    ): Response<ResponseBody>

    @GET("endpoint/users_playlists/playlists")
    suspend fun fetchAllPlaylist(
        @QueryMap query: FetchAllPlaylistQuery
    ): Response<ResponseBody>

    @GET("endpoint/users_playlists/playlist_details")
    suspend fun fetchPlaylistDetail(
        @QueryMap query: PlaylistDetailQuery
    ): Response<ResponseBody>

    /**
     * The five playlist POSTs from here down each have their own query type. Create, edit,
     * add-item, delete and delete-item never share a field set.
     */
    @FormUrlEncoded
    @POST("endpoint/users_playlists/add_playlist")
    suspend fun createPlaylist(
        @FieldMap query: CreatePlaylistQuery
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/users_playlists/edit_playlist")
    suspend fun editPlaylist(
        @FieldMap query: EditPlaylistQuery
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/users_playlists/add_media_item")
    suspend fun addItemToPlaylist(
        @FieldMap query: AddItemToPlaylistQuery
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/users_playlists/delete_playlist")
    suspend fun deletePlaylist(
        @FieldMap query: DeletePlaylistQuery
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/users_playlists/delete_media_item")
    suspend fun deleteItemFromPlaylist(
        @FieldMap query: RemoveItemFromPlaylistQuery
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/channel_user_reminders/remind_me")
    suspend fun addLiveEventReminder(
        @FieldMap query: AddLiveEventReminderQuery
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/channel_user_reminders/delete_reminder")
    suspend fun removeLiveEventReminder(
        @FieldMap query: RemoveLiveEventReminderQuery
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/announcements/increment_announcement_clicks")
    suspend fun announcementClick(
        @FieldMap query: AnnouncementClickQuery
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/channel_users/hide_from_resume_watching")
    suspend fun hideFromResumeWatching(
        @FieldMap query: HideResumeWatchingQuery
    ): Response<ResponseBody>

    @GET("endpoint/general_settings/apps_version")
    suspend fun fetchAppVersion(
        @QueryMap query: AppVersionQuery,
    ): Response<ResponseBody>

    @GET("endpoint/download_handler/downloads_quota")
    suspend fun fetchDownloadQuota(
        @QueryMap query: DownloadQuotaQuery,
    ): Response<ResponseBody>

    @GET("endpoint/blocks/list_blocks")
    suspend fun fetchBlockList(
        @QueryMap query: BlockListQuery,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/shorten_url/generate")
    suspend fun fetchSharableLink(
        @FieldMap query: ShareQuery,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/download_handler/cancel_downloaded_content")
    suspend fun cancelDownload(
        @FieldMap query: DownloadCancelQuery,
    ): Response<ResponseBody>

    @GET("endpoint/show/podcast_details")
    suspend fun fetchRadioShowDetail(
        @QueryMap query: RadioShowDetailQuery,
    ): Response<ResponseBody>

    /**
     * Insert and delete post the same AddRemoveFirebaseQuery fields, so a token is described the
     * same way when it is registered and when it is removed.
     */
    @FormUrlEncoded
    @POST("endpoint/devices_tokens/insert_token")
    suspend fun addFirebaseNewToken(
        @FieldMap query: AddRemoveFirebaseQuery,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("endpoint/devices_tokens/delete_token")
    suspend fun removeFirebaseToken(
        @FieldMap query: AddRemoveFirebaseQuery,
    ): Response<ResponseBody>

    /**
     * GETs the bare nand path, as fetchAudioSearchResult does. The two requests differ only in the
     * contents of their query maps.
     */
    @GET(value = "nand")
    suspend fun fetchSearchVideosShowsSeasonsResult(
        @QueryMap query: GenericNandQuery
    ): Response<ResponseBody>

    @GET("nand/listCastByType")
    suspend fun fetchAvatarList(
        @QueryMap query: AvatarListQuery,
    ): Response<ResponseBody>

    /**
     * The video resume position goes to nand/setResumePosition with the action in the path.
     * sendAudioResumePosition below reaches bare nand and names the action in the query string
     * instead.
     */
    @FormUrlEncoded
    @POST("nand/setResumePosition")
    suspend fun sendResumePosition(
        @FieldMap query: SendResumePositionQuery,
    ): Response<ResponseBody>

    /**
     * Mixes a form body with URL query parameters: the fields go in the body, and scope and action
     * are appended to the URL. With the Kotlin defaults, a call that passes only the field map
     * requests nand?scope=audio&action=setResumePosition. Passing other strings sends the same
     * fields with a different scope or action.
     */
    @FormUrlEncoded
    @POST("nand")
    suspend fun sendAudioResumePosition(
        @FieldMap query: SendAudioResumePositionQuery,
        @Query("scope") scope: String = "audio",
        @Query("action") action: String = "setResumePosition",
    ): Response<ResponseBody>
}
