/*
 * Declares the suspend contract through which callers request catalogue, live, playlist, download,
 * subscription, search and account data. Each call takes a typed query object from the remote
 * query package and returns a domain model, a list of models, an AuthResult or a raw string. Every
 * member is suspend, so it must be called from a coroutine or another suspend function. A nullable
 * return type means the caller must handle null. List returns are non-null. The interface holds no
 * state and imposes no call order.
 */
package com.pelmebex.api.domain.repository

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
import com.pelmebex.api.domain.models.ActiveSubscriptionModel
import com.pelmebex.api.domain.models.AppVersionModel
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.BaseModel
import com.pelmebex.api.domain.models.BlockListModel
import com.pelmebex.api.domain.models.CastDetailModel
import com.pelmebex.api.domain.models.CategoryModel
import com.pelmebex.api.domain.models.CharacterModel
import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.models.FullAudioModel
import com.pelmebex.api.domain.models.FullVideoModel
import com.pelmebex.api.domain.models.GenreModel
import com.pelmebex.api.domain.models.HomeAnnouncementModel
import com.pelmebex.api.domain.models.HomeBannerModel
import com.pelmebex.api.domain.models.LiveChannelModel
import com.pelmebex.api.domain.models.LiveEpgModel
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.models.RecommendationModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.models.RentalOrderModel
import com.pelmebex.api.domain.models.SearchModel
import com.pelmebex.api.domain.models.ShareModel
import com.pelmebex.api.domain.models.ShowDetailModel
import com.pelmebex.api.domain.models.ShowModel
import com.pelmebex.api.domain.models.SubscriptionPlanModel
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.models.VideoModel

import java.io.IOException
import java.util.HashMap

import retrofit2.http.QueryMap

/**
 * Callers that depend on this interface rather than a concrete class can be given any
 * implementation, such as one returning fixed models in tests.
 */
interface MangoRepository {

    /**
     * Takes no query and returns a raw nullable String rather than a parsed model, so parsing and
     * the null case fall to the caller.
     */
    suspend fun fetchCountryList(): String?

    suspend fun fetchProvinceList(query: ProvinceListQuery): String?

    suspend fun fetchSubscriptionPlans(query: SubscriptionPlanListQuery): List<SubscriptionPlanModel>

    /**
     * Uses the same query type as fetchSubscriptionPlans but yields ActiveSubscriptionModel
     * entries instead of SubscriptionPlanModel.
     */
    suspend fun fetchActiveSubscriptionPlans(query: SubscriptionPlanListQuery): List<ActiveSubscriptionModel>

    /**
     * Shares both the query type and the element type with fetchActiveSubscriptionPlans, so one
     * model serves history and active entries alike.
     */
    suspend fun fetchSubscriptionHistory(query: SubscriptionPlanListQuery): List<ActiveSubscriptionModel>

    suspend fun fetchCategories(query: CategoryQuery): List<CategoryModel>

    suspend fun fetchLiveChannels(query: LiveChannelQuery): List<LiveChannelModel>

    suspend fun fetchLiveEpg(query: LiveEpgQuery): List<LiveEpgModel>

    /**
     * Takes the same query type and returns the same AuthResult as claimSubscription, so only the
     * method chosen tells the two requests apart.
     */
    suspend fun uniqueSubscription(query: UniqueSubscriptionQuery): AuthResult

    suspend fun claimSubscription(query: UniqueSubscriptionQuery): AuthResult

    /**
     * The result is non-null, so callers have no null case here, unlike fetchGenreDetail below.
     */
    suspend fun fetchLiveChannelDetail(query: LiveChannelDetailQuery): LiveChannelModel

    /**
     * QueryMap is Retrofit's marker for a parameter whose entries become URL query parameters when
     * the method belongs to a Retrofit service interface.
     */
    suspend fun fetchGenreDetail(@QueryMap query: GenreDetailQuery): GenreModel?

    suspend fun fetchHomePageDialog(query: FetchHomePageDialogQuery): HomeAnnouncementModel?

    suspend fun fetchHomeBanner(query: HomeBannerQuery): List<HomeBannerModel>

    /**
     * Returns VideoModel entries, the same element type as fetchWatchHistory.
     */
    suspend fun fetchCatchup(query: CatchupQuery): List<VideoModel>

    /**
     * Avatars come back as CharacterModel entries.
     */
    suspend fun fetchAvatarList(query: AvatarListQuery): List<CharacterModel>

    /**
     * A null result means no quota model was produced, which callers must handle.
     */
    suspend fun fetchDownloadQuota(query: DownloadQuotaQuery): DownloadModel?

    suspend fun fetchActiveDownloads(query: ActiveDownloadQuery): List<DownloadModel>

    /**
     * Cancelling returns an AuthResult, while requestDownload below returns a nullable
     * DownloadModel.
     */
    suspend fun cancelDownload(query: DownloadCancelQuery): AuthResult

    suspend fun requestDownload(query: DownloadRequestQuery): DownloadModel?

    suspend fun fetchDynamicRequest(
        path: String,
        query: HashMap<String, String>,
        type: String
    ): List<BaseModel>

    /**
     * Takes the same caller-supplied path, string-to-string HashMap and type as
     * fetchDynamicRequest, but yields RecommendationModel entries instead of BaseModel ones.
     */
    suspend fun fetchDynamicRecommendation(
        path: String,
        query: HashMap<String, String>,
        type: String
    ): List<RecommendationModel>

    /**
     * The playlist mutations here and below each return an AuthResult rather than the changed
     * playlist; callers can reload it through fetchPlaylistDetail.
     */
    suspend fun addItemToPlaylist(query: AddItemToPlaylistQuery): AuthResult

    suspend fun removeItemFromPlaylist(query: RemoveItemFromPlaylistQuery): AuthResult

    suspend fun createPlaylist(query: CreatePlaylistQuery): AuthResult

    suspend fun editPlaylist(query: EditPlaylistQuery): AuthResult

    suspend fun deletePlaylist(query: DeletePlaylistQuery): AuthResult

    suspend fun fetchAllPlaylist(query: FetchAllPlaylistQuery): List<PlaylistModel>

    /**
     * Nullable, unlike fetchAllPlaylist, whose list result is non-null.
     */
    suspend fun fetchPlaylistDetail(query: PlaylistDetailQuery): PlaylistModel?

    suspend fun fetchBlockList(query: BlockListQuery): List<BlockListModel>

    /**
     * Returns an AuthResult like the other write calls.
     */
    suspend fun addReaction(query: AddReactionQuery): AuthResult

    suspend fun fetchGenreList(query: AllGenreQuery): List<GenreModel>

    /**
     * Non-null, like fetchRadioShowDetail, which returns the same model type.
     */
    suspend fun fetchShowDetail(query: ShowDetailQuery): ShowDetailModel

    @Throws(IOException::class)
    suspend fun sendResumePosition(query: SendResumePositionQuery): String?

    @Throws(IOException::class)
    suspend fun sendAudioResumePosition(query: SendAudioResumePositionQuery): String?

    suspend fun fetchWatchHistory(query: WatchHistoryQuery): List<VideoModel>

    /**
     * Kept separate from hideFromResumeWatching below, which takes its own query type.
     */
    suspend fun removeWatchHistory(query: RemoveWatchHistoryQuery): AuthResult

    suspend fun hideFromResumeWatching(query: HideResumeWatchingQuery): AuthResult

    /**
     * Null means no cast detail model was returned.
     */
    suspend fun fetchCastDetail(query: CastDetailQuery): CastDetailModel?

    suspend fun fetchRentalList(query: RentalListQuery): List<RentInfoModel>

    /**
     * Uses the same RentalListQuery type as fetchRentalList.
     */
    suspend fun fetchRentalHistory(@QueryMap query: RentalListQuery): List<RentInfoModel>

    /**
     * Returns a nullable RentalOrderModel, so callers must handle a missing order.
     */
    suspend fun handleIAP(@QueryMap query: HandleIAPQuery): RentalOrderModel?

    suspend fun fetchFavoriteShows(query: FavoriteShowsQuery): List<ShowModel>

    /**
     * This call and the two search methods below all return a non-null SearchModel, each with its
     * own query type.
     */
    suspend fun fetchSearchResult(query: SearchQuery): SearchModel

    suspend fun fetchAudioSearchResult(query: AudioSearchQuery): SearchModel

    suspend fun fetchSearchVideosShowsSeasonsResult(query: GenericNandQuery): SearchModel

    /**
     * Returns a non-null ShareModel.
     */
    suspend fun fetchSharableLink(query: ShareQuery): ShareModel

    /**
     * Takes no query and returns the same model type as fetchLiveChannelDetail.
     */
    suspend fun fetchMatchChannelDetail(): LiveChannelModel

    /**
     * Null means no version model was returned.
     */
    suspend fun fetchAppVersion(query: AppVersionQuery): AppVersionModel?

    suspend fun announcementClick(query: AnnouncementClickQuery): AuthResult

    /**
     * Like fetchCountryList, returns an unparsed nullable String.
     */
    suspend fun fetchSettings(): String?

    suspend fun addFirebaseToken(query: AddRemoveFirebaseQuery): AuthResult

    /**
     * Uses the same query type as addFirebaseToken, so only the method chosen decides add versus
     * remove.
     */
    suspend fun removeFirebaseToken(query: AddRemoveFirebaseQuery): AuthResult

    /**
     * Returns ShowDetailModel, the same type as fetchShowDetail.
     */
    suspend fun fetchRadioShowDetail(query: RadioShowDetailQuery): ShowDetailModel

    /**
     * Returns ShowModel entries, the same type as fetchFavoriteShows.
     */
    suspend fun fetchShowByGenre(query: ShowByGenreQuery): List<ShowModel>

    /**
     * Non-null, while fetchFullAudio below may return null.
     */
    suspend fun fetchFullVideo(query: FullVideoQuery): FullVideoModel

    suspend fun fetchFullAudio(query: FullAudioQuery): FullAudioModel?

    suspend fun addLiveEventReminder(query: AddLiveEventReminderQuery): UserModel

    /**
     * Adding a reminder returns a UserModel, but removing one returns only an AuthResult.
     */
    suspend fun removeLiveEventReminder(query: RemoveLiveEventReminderQuery): AuthResult

    /**
     * Returns an AuthResult like the other write calls.
     */
    suspend fun activateCoupon(query: ActivateCouponQuery): AuthResult
}
