/*
 * Implements MangoRepository by calling MangoApi, reading each response body as a raw string and
 * turning it into domain models. Most methods take one of a few shapes. Some hand the string to a
 * custom parser and then a mapper. Some hand it to DataUtil with a DTO class and map the results.
 * Write calls parse a UserDTO into an AuthResult. When the body is null, each method falls back in
 * its own way: an empty list, null, an empty string passed on, or one of the forInvalidToken
 * results. The class holds only its two constructor values, so no call here depends on an earlier
 * one.
 */
package com.pelmebex.api.data.repository

import com.pelmebex.api.data.DataUtil
import com.pelmebex.api.data.local.DatabaseSource
import com.pelmebex.api.data.mapper.toActiveSubscriptionModel
import com.pelmebex.api.data.mapper.toAppVersionModel
import com.pelmebex.api.data.mapper.toBaseModelList
import com.pelmebex.api.data.mapper.toBlockListModel
import com.pelmebex.api.data.mapper.toCastDetailModel
import com.pelmebex.api.data.mapper.toCategoryModel
import com.pelmebex.api.data.mapper.toDownloadModel
import com.pelmebex.api.data.mapper.toFullAudioModel
import com.pelmebex.api.data.mapper.toFullVideoModel
import com.pelmebex.api.data.mapper.toGenreModel
import com.pelmebex.api.data.mapper.toHomeAnnouncementModel
import com.pelmebex.api.data.mapper.toHomeBannerModel
import com.pelmebex.api.data.mapper.toLiveChannelList
import com.pelmebex.api.data.mapper.toLiveChannelModel
import com.pelmebex.api.data.mapper.toLiveEpgModel
import com.pelmebex.api.data.mapper.toPlaylistModel
import com.pelmebex.api.data.mapper.toRecommendationModel
import com.pelmebex.api.data.mapper.toRentInfoModel
import com.pelmebex.api.data.mapper.toRentalOrderModel
import com.pelmebex.api.data.mapper.toShareModel
import com.pelmebex.api.data.mapper.toShowDetailModel
import com.pelmebex.api.data.mapper.toShowModel
import com.pelmebex.api.data.mapper.toSubscriptionPlanModel
import com.pelmebex.api.data.mapper.toUserModel
import com.pelmebex.api.data.mapper.toVideoModel
import com.pelmebex.api.data.mapper.toCharacterModel
import com.pelmebex.api.data.mapper.toAuthResult
import com.pelmebex.api.data.mapper.forInvalidTokenResponse
import com.pelmebex.api.data.mapper.forInvalidTokenResponseAuthResult
import com.pelmebex.api.data.remote.api.MangoApi
import com.pelmebex.api.data.remote.customParser.parseShareJson
import com.pelmebex.api.data.remote.customParser.parseHomeBanner
import com.pelmebex.api.data.remote.customParser.parseBlockList
import com.pelmebex.api.data.remote.customParser.parseDynamicApi
import com.pelmebex.api.data.remote.customParser.parseRecommendationAPI
import com.pelmebex.api.data.remote.customParser.parseSearch
import com.pelmebex.api.data.remote.customParser.parseSearchShowVideoAudioSeason
import com.pelmebex.api.data.remote.customParser.parseCastDetail
import com.pelmebex.api.data.remote.customParser.parseActiveDownloads
import com.pelmebex.api.data.remote.customParser.parsePlaylistDetail
import com.pelmebex.api.data.remote.customParser.parseAppVersion
import com.pelmebex.api.data.remote.customParser.parseHomeAnnouncement
import com.pelmebex.api.data.remote.customParser.parseRentalList
import com.pelmebex.api.data.remote.customParser.parseGenreDetail
import com.pelmebex.api.data.remote.dto.ActiveSubscriptionDTO
import com.pelmebex.api.data.remote.dto.CategoryDTO
import com.pelmebex.api.data.remote.dto.CharacterDTO
import com.pelmebex.api.data.remote.dto.DownloadDTO
import com.pelmebex.api.data.remote.dto.FullAudioDTO
import com.pelmebex.api.data.remote.dto.FullVideoDTO
import com.pelmebex.api.data.remote.dto.GenreDTO
import com.pelmebex.api.data.remote.dto.LiveChannelDTO
import com.pelmebex.api.data.remote.dto.PlaylistDTO
import com.pelmebex.api.data.remote.dto.ShowDTO
import com.pelmebex.api.data.remote.dto.ShowDetailDTO
import com.pelmebex.api.data.remote.dto.SubscriptionPlanDTO
import com.pelmebex.api.data.remote.dto.UserDTO
import com.pelmebex.api.data.remote.dto.VideoDTO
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
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.utils.UtilMethods
import org.json.JSONObject
import java.io.IOException

/**
 * db and api are fixed at construction. api serves every method. No method reads db directly; it
 * only reaches DataUtil.getDataList in fetchLiveChannels and fetchAvatarList.
 */
class MangoRepositoryImpl(
    private val db: DatabaseSource,
    private val api: MangoApi
) : MangoRepository {

    /**
     * Returns the raw body text unparsed, or null when the body is null. fetchCountryList and
     * fetchProvinceList follow the same pass-through shape, so callers do their own parsing.
     */
    override suspend fun fetchSettings(): String? =api.fetchSettings().body()?.string()

    override suspend fun fetchCountryList(): String?  = api.fetchCountryList().body()?.string()

    override suspend fun fetchProvinceList(query: ProvinceListQuery): String? = api.fetchProvinceList(query).body()?.string()

    /**
     * The body string, possibly null, goes straight to parseShareJson, and its result is always
     * mapped with toShareModel. There is no fallback here, so what a null body produces is decided
     * by parseShareJson.
     */
    override suspend fun fetchSharableLink(query: ShareQuery): ShareModel {
        return parseShareJson(api.fetchSharableLink(query).body()?.string()).toShareModel()
    }

    /**
     * The chain reads the body string, runs parseHomeBanner and maps each item to a
     * HomeBannerModel. If the body or any step yields null, the elvis returns emptyList instead,
     * so callers never receive null. fetchBlockList uses the same chain with its own parser and
     * mapper.
     */
    override suspend fun fetchHomeBanner(query: HomeBannerQuery): List<HomeBannerModel> {
        return api.fetchHomeBanner(query).body()?.string()?.let { parseHomeBanner(it) }?.map { it.toHomeBannerModel() } ?: emptyList()
    }

    override suspend fun fetchBlockList(query: BlockListQuery): List<BlockListModel> {
        return api.fetchBlockList(query).body()?.string()?.let { parseBlockList(it) }?.map { it.toBlockListModel() } ?: emptyList()
    }

    /**
     * path and query choose the endpoint and its parameters at call time. type is handed to
     * parseDynamicApi along with the body, and toBaseModelList turns the parsed result into
     * BaseModels. The raw body is logged first under the block123_jsonStr tag, which the rental,
     * genre detail and subscription plan methods also use. A null body gives an empty list.
     */
    override suspend fun fetchDynamicRequest(path: String, query: HashMap<String, String>, type: String): List<BaseModel> {
        val jsonStr = api.fetchDynamicRequest(path, query).body()?.string()
        UtilMethods.logMethod("block123_jsonStr", jsonStr)
        return jsonStr?.let { parseDynamicApi(type, it).toBaseModelList() } ?: emptyList()
    }

    /**
     * Uses the same api.fetchDynamicRequest call as fetchDynamicRequest; only the parser differs.
     * Unlike that method, it passes a null body straight to parseRecommendationAPI rather than
     * short-circuiting to an empty list.
     */
    override suspend fun fetchDynamicRecommendation(
        path: String,
        query: HashMap<String, String>,
        type: String
    ): List<RecommendationModel> {
        val jsonStr = api.fetchDynamicRequest(path, query).body()?.string()
        return parseRecommendationAPI(type, jsonStr).map { it.toRecommendationModel() }.toMutableList()
    }

    /**
     * One of two methods that hand db to DataUtil.getDataList, along with api, a lambda that makes
     * the request when invoked, the name fetchLiveChannels and the DTO class. The lambda is not
     * run here, so getDataList decides whether and when the request happens. The resulting DTO
     * list becomes models through the list-level mapper toLiveChannelList.
     */
    override suspend fun fetchLiveChannels(query: LiveChannelQuery): List<LiveChannelModel> {
        val list = DataUtil.getDataList(db, api, {api.fetchLiveChannels(query)}, "fetchLiveChannels", LiveChannelDTO::class.java)
        return list.toLiveChannelList()
    }

    /**
     * A null body becomes an empty string before convertJsonArrayToObject, and the result is
     * always mapped, so the declared return type stays non-null. fetchShowDetail, fetchFullVideo,
     * fetchRadioShowDetail and fetchMatchChannelDetail use the same shape with their own DTOs.
     */
    override suspend fun fetchLiveChannelDetail(query: LiveChannelDetailQuery): LiveChannelModel {
        val jsonStr = api.fetchLiveChannelDetail(query).body()?.string() ?:""
        return DataUtil.convertJsonArrayToObject(jsonStr, LiveChannelDTO::class.java).toLiveChannelModel()
    }

    /**
     * Starts from an empty list, which is returned unchanged when the body is null.
     */
    override suspend fun fetchLiveEpg(query: LiveEpgQuery): List<LiveEpgModel> {
        val jsonStr = api.fetchLiveEpg(query).body()?.string()
        var list: List<LiveEpgModel> = emptyList()
        if (jsonStr != null) {
            // The body must be a JSON object. The org.json JSONObject constructor throws
            // JSONException on text that is not one, and nothing here catches it.
            val myObject = JSONObject(jsonStr)
            val data = myObject.optString("data") ?: return list
            // The data field is read as a string and converted as a list of LiveChannelDTO, the
            // same DTO class used for channels. Each entry is then mapped with toLiveEpgModel.
            list = DataUtil.convertJsonArrayToList(data, LiveChannelDTO::class.java).map { it.toLiveEpgModel() }
        }
        return list
    }

    override suspend fun fetchShowDetail(query: ShowDetailQuery): ShowDetailModel {
        val jsonStr = api.fetchShowDetail(query).body()?.string() ?:""
        return DataUtil.convertJsonArrayToObject(jsonStr, ShowDetailDTO::class.java).toShowDetailModel()
    }

    override suspend fun fetchFullVideo(query: FullVideoQuery): FullVideoModel {
        val jsonStr = api.fetchFullVideo(query).body()?.string() ?:""
        return DataUtil.convertJsonArrayToObject(jsonStr, FullVideoDTO::class.java).toFullVideoModel()
    }

    @Throws(IOException::class)
    override suspend fun sendResumePosition(query: SendResumePositionQuery): String? = api.sendResumePosition(query).body()?.string()

    @Throws(IOException::class)
    override suspend fun sendAudioResumePosition(query: SendAudioResumePositionQuery): String? = api.sendAudioResumePosition(query).body()?.string()

    /**
     * Unlike fetchCatchup, this passes the whole body to DataUtil.getDataList rather than
     * convertJsonArrayToList. fetchShowByGenre, fetchWatchHistory, fetchFavoriteShows,
     * fetchAllPlaylist and fetchGenreList repeat this shape with other DTO types.
     */
    override suspend fun fetchCategories(query: CategoryQuery): List<CategoryModel> {
        val jsonStr = api.fetchCategories(query).body()?.string() ?:""
        return DataUtil.getDataList(jsonStr, CategoryDTO::class.java).map { it.toCategoryModel() }
    }

    override suspend fun fetchShowByGenre(query: ShowByGenreQuery): List<ShowModel> {
        val jsonStr = api.fetchShowByGenre(query).body()?.string() ?:""
        return DataUtil.getDataList(jsonStr, ShowDTO::class.java).map { it.toShowModel() }
    }

    /**
     * fetchSearchResult and fetchAudioSearchResult call different endpoints but share parseSearch.
     * It receives the body even when null and returns the SearchModel directly, with no mapper
     * step.
     */
    override suspend fun fetchSearchResult(query: SearchQuery): SearchModel {
        return parseSearch(api.fetchSearchResult(query).body()?.string())
    }

    override suspend fun fetchAudioSearchResult(query: AudioSearchQuery): SearchModel {
        return parseSearch(api.fetchAudioSearchResult(query).body()?.string())
    }

    /**
     * Same shape as the search methods above, but it takes a GenericNandQuery and uses its own
     * parser, parseSearchShowVideoAudioSeason.
     */
    override suspend fun fetchSearchVideosShowsSeasonsResult(query: GenericNandQuery): SearchModel {
        return parseSearchShowVideoAudioSeason(api.fetchSearchVideosShowsSeasonsResult(query).body()?.string())
    }

    /**
     * Returns the same ShowDetailModel type as fetchShowDetail from a different endpoint, parsing
     * with the same ShowDetailDTO.
     */
    override suspend fun fetchRadioShowDetail(query: RadioShowDetailQuery): ShowDetailModel {
        val jsonStr = api.fetchRadioShowDetail(query).body()?.string() ?:""
        return DataUtil.convertJsonArrayToObject(jsonStr, ShowDetailDTO::class.java).toShowDetailModel()
    }

    /**
     * The result is nullable: the mapper runs only when parseCastDetail returns a value, so a null
     * from the parser passes through as null. fetchPlaylistDetail, fetchAppVersion and
     * fetchHomePageDialog use the same shape.
     */
    override suspend fun fetchCastDetail(query: CastDetailQuery): CastDetailModel? {
        return parseCastDetail(api.fetchCastDetail(query).body()?.string())?.toCastDetailModel()
    }

    /**
     * A null body gives an empty list. Otherwise the whole body is treated as a JSON array of
     * VideoDTO, without going through getDataList.
     */
    override suspend fun fetchCatchup(query: CatchupQuery): List<VideoModel> {
        val jsonStr = api.fetchCatchup(query).body()?.string()
        if (jsonStr != null) {
            return DataUtil.convertJsonArrayToList(jsonStr, VideoDTO::class.java).map { it.toVideoModel() }
        }
        return emptyList()
    }

    override suspend fun requestDownload(query: DownloadRequestQuery): DownloadModel? {
        // A missing body returns null without any mapping. fetchDownloadQuota parses its body into
        // the same DownloadDTO.
        return api.requestDownload(query).body()?.string()?.let { DataUtil.convertJsonArrayToObject(it, DownloadDTO::class.java).toDownloadModel() }
    }

    /**
     * Parses the reply as a DownloadDTO, the same type requestDownload uses, but maps it to an
     * AuthResult. A null body becomes an empty string, not the forInvalidTokenResponseAuthResult
     * fallback the other AuthResult methods use.
     */
    override suspend fun cancelDownload(query: DownloadCancelQuery): AuthResult {
        val jsonStr = api.cancelDownload(query).body()?.string() ?:""
        return DataUtil.convertJsonArrayToObject(jsonStr, DownloadDTO::class.java).toAuthResult()
    }

    /**
     * parseActiveDownloads receives the body even when null and returns a list, which is mapped
     * item by item.
     */
    override suspend fun fetchActiveDownloads(query: ActiveDownloadQuery): List<DownloadModel> {
        return parseActiveDownloads(api.fetchActiveDownloads(query).body()?.string()).map { it.toDownloadModel() }
    }

    override suspend fun fetchDownloadQuota(query: DownloadQuotaQuery): DownloadModel? {
        return api.fetchDownloadQuota(query).body()?.string()?.let { DataUtil.convertJsonArrayToObject(it, DownloadDTO::class.java).toDownloadModel() }
    }

    override suspend fun fetchWatchHistory(query: WatchHistoryQuery): List<VideoModel> {
        val jsonStr = api.fetchWatchHistory(query).body()?.string() ?:""
        return DataUtil.getDataList(jsonStr, VideoDTO::class.java).map { it.toVideoModel() }
    }

    /**
     * This is the pattern for the write methods below. A non-null body is parsed as a UserDTO and
     * turned into an AuthResult. A null body yields forInvalidTokenResponseAuthResult() instead of
     * an exception or null.
     */
    override suspend fun removeWatchHistory(query: RemoveWatchHistoryQuery): AuthResult {
        return api.removeWatchHistory(query).body()?.string()?.let { DataUtil.convertJsonArrayToObject(it, UserDTO::class.java).toAuthResult() } ?: forInvalidTokenResponseAuthResult()
    }

    override suspend fun fetchFavoriteShows(query: FavoriteShowsQuery): List<ShowModel> {
        val jsonStr = api.fetchFavoriteShows(query).body()?.string() ?:""
        return DataUtil.getDataList(jsonStr, ShowDTO::class.java).map { it.toShowModel() }
    }

    override suspend fun fetchAllPlaylist(query: FetchAllPlaylistQuery): List<PlaylistModel> {
        val jsonStr = api.fetchAllPlaylist(query).body()?.string() ?:""
        return DataUtil.getDataList(jsonStr, PlaylistDTO::class.java).map { it.toPlaylistModel() }
    }

    /**
     * Passes true as the first argument to toAuthResult. addItemToPlaylist,
     * removeItemFromPlaylist, deletePlaylist and editPlaylist use the default flags instead.
     */
    override suspend fun createPlaylist(query: CreatePlaylistQuery): AuthResult {
        return api.createPlaylist(query).body()?.string()?.let { DataUtil.convertJsonArrayToObject(it, UserDTO::class.java).toAuthResult(true) } ?: forInvalidTokenResponseAuthResult()
    }

    override suspend fun addItemToPlaylist(query: AddItemToPlaylistQuery): AuthResult {
        return api.addItemToPlaylist(query).body()?.string()?.let { DataUtil.convertJsonArrayToObject(it, UserDTO::class.java).toAuthResult() } ?: forInvalidTokenResponseAuthResult()
    }

    /**
     * The repository method removeItemFromPlaylist calls api.deleteItemFromPlaylist.
     */
    override suspend fun removeItemFromPlaylist(query: RemoveItemFromPlaylistQuery): AuthResult {
        return api.deleteItemFromPlaylist(query).body()?.string()?.let { DataUtil.convertJsonArrayToObject(it, UserDTO::class.java).toAuthResult() } ?: forInvalidTokenResponseAuthResult()
    }

    override suspend fun deletePlaylist(query: DeletePlaylistQuery): AuthResult {
        return api.deletePlaylist(query).body()?.string()?.let { DataUtil.convertJsonArrayToObject(it, UserDTO::class.java).toAuthResult() } ?: forInvalidTokenResponseAuthResult()
    }

    override suspend fun editPlaylist(query: EditPlaylistQuery): AuthResult {
        return api.editPlaylist(query).body()?.string()?.let { DataUtil.convertJsonArrayToObject(it, UserDTO::class.java).toAuthResult() } ?: forInvalidTokenResponseAuthResult()
    }

    override suspend fun fetchPlaylistDetail(query: PlaylistDetailQuery): PlaylistModel? {
        return parsePlaylistDetail(api.fetchPlaylistDetail(query).body()?.string())?.toPlaylistModel()
    }

    /**
     * Returns a UserModel rather than an AuthResult, so its null-body fallback is
     * forInvalidTokenResponse() instead of the AuthResult variant.
     */
    override suspend fun addLiveEventReminder(query: AddLiveEventReminderQuery): UserModel {
        return api.addLiveEventReminder(query).body()?.string()?.let { DataUtil.convertJsonArrayToObject(it, UserDTO::class.java).toUserModel() } ?: forInvalidTokenResponse()
    }

    override suspend fun removeLiveEventReminder(query: RemoveLiveEventReminderQuery): AuthResult {
        return api.removeLiveEventReminder(query).body()?.string()?.let { DataUtil.convertJsonArrayToObject(it, UserDTO::class.java).toAuthResult() } ?: forInvalidTokenResponseAuthResult()
    }

    /**
     * addFirebaseToken and removeFirebaseToken take the same AddRemoveFirebaseQuery and differ
     * only in endpoint. The add path calls api.addFirebaseNewToken.
     */
    override suspend fun addFirebaseToken(query: AddRemoveFirebaseQuery): AuthResult {
        return api.addFirebaseNewToken(query).body()?.string()?.let { DataUtil.convertJsonArrayToObject(it, UserDTO::class.java).toAuthResult() } ?: forInvalidTokenResponseAuthResult()
    }

    override suspend fun removeFirebaseToken(query: AddRemoveFirebaseQuery): AuthResult {
        return api.removeFirebaseToken(query).body()?.string()?.let { DataUtil.convertJsonArrayToObject(it, UserDTO::class.java).toAuthResult() } ?: forInvalidTokenResponseAuthResult()
    }

    override suspend fun fetchAppVersion(query: AppVersionQuery): AppVersionModel? {
        return parseAppVersion(api.fetchAppVersion(query).body()?.string())?.toAppVersionModel()
    }

    override suspend fun fetchHomePageDialog(query: FetchHomePageDialogQuery): HomeAnnouncementModel? {
        return parseHomeAnnouncement(api.fetchHomePageDialog(query).body()?.string())?.toHomeAnnouncementModel()
    }

    override suspend fun fetchGenreList(query: AllGenreQuery): List<GenreModel> {
        val jsonStr = api.fetchAllGenre(query).body()?.string() ?:""
        return DataUtil.getDataList(jsonStr, GenreDTO::class.java).map { it.toGenreModel() }
    }

    /**
     * Returns null when the body is null, so callers must handle a missing FullAudioModel.
     * Otherwise the body is parsed as one FullAudioDTO.
     */
    override suspend fun fetchFullAudio(query: FullAudioQuery): FullAudioModel? {
        return api.fetchFullAudio(query).body()?.string()?.let { DataUtil.convertJsonArrayToObject(it, FullAudioDTO::class.java).toFullAudioModel() }
    }

    /**
     * Takes no query. It returns a LiveChannelModel from a body parsed as one LiveChannelDTO, as
     * fetchLiveChannelDetail does.
     */
    override suspend fun fetchMatchChannelDetail(): LiveChannelModel {
        val jsonStr = api.fetchMatchChannelDetail().body()?.string() ?:""
        return DataUtil.convertJsonArrayToObject(jsonStr, LiveChannelDTO::class.java).toLiveChannelModel()
    }

    override suspend fun hideFromResumeWatching(query: HideResumeWatchingQuery): AuthResult {
        return api.hideFromResumeWatching(query).body()?.string()?.let { DataUtil.convertJsonArrayToObject(it, UserDTO::class.java).toAuthResult() } ?: forInvalidTokenResponseAuthResult()
    }

    override suspend fun addReaction(query: AddReactionQuery): AuthResult {
        return api.addReaction(query).body()?.string()?.let { DataUtil.convertJsonArrayToObject(it, UserDTO::class.java).toAuthResult() } ?: forInvalidTokenResponseAuthResult()
    }

    /**
     * A null body returns an empty list. fetchRentalHistory below uses the same RentalListQuery
     * and parser and differs only in the endpoint it calls.
     */
    override suspend fun fetchRentalList(query: RentalListQuery): List<RentInfoModel> {
        val jsonStr = api.fetchRentalList(query).body()?.string()
        UtilMethods.logMethod("block123_jsonStr", jsonStr)
        return jsonStr?.let { parseRentalList(it) }?.map { it.toRentInfoModel() } ?: emptyList()
    }

    /**
     * Returns null when the body is null. Otherwise parseGenreDetail's result, if any, is mapped
     * to a GenreModel.
     */
    override suspend fun fetchGenreDetail(query: GenreDetailQuery): GenreModel? {
        val jsonStr = api.fetchGenreDetail(query).body()?.string()
        UtilMethods.logMethod("block123_jsonStr", jsonStr)
        return jsonStr?.let { parseGenreDetail(it) }?.toGenreModel()
    }

    override suspend fun fetchRentalHistory(query: RentalListQuery): List<RentInfoModel> {
        val jsonStr = api.fetchRentalHistory(query).body()?.string()
        UtilMethods.logMethod("block123_jsonStr", jsonStr)
        return jsonStr?.let { parseRentalList(it) }?.map { it.toRentInfoModel() } ?: emptyList()
    }

    /**
     * The reply is parsed as a UserDTO, like the AuthResult writes, but mapped with
     * toRentalOrderModel. A null body gives null rather than a fallback object.
     */
    override suspend fun handleIAP(query: HandleIAPQuery): RentalOrderModel? {
        return api.handleIAP(query).body()?.string()?.let { DataUtil.convertJsonArrayToObject(it, UserDTO::class.java).toRentalOrderModel() }
    }

    /**
     * Logs a fixed marker before the request and the raw body after it, both under the same tag. A
     * null body becomes an empty string for getDataList.
     */
    override suspend fun fetchSubscriptionPlans(query: SubscriptionPlanListQuery): List<SubscriptionPlanModel> {
        UtilMethods.logMethod("block123_jsonStr", "111")
        val jsonStr = api.fetchSubscriptionPlans(query).body()?.string()
        UtilMethods.logMethod("block123_jsonStr", jsonStr)
        return DataUtil.getDataList(jsonStr?:"", SubscriptionPlanDTO::class.java).map { it.toSubscriptionPlanModel() }
    }

    /**
     * Same UserDTO to AuthResult shape with default flags. claimSubscription sends the same query
     * type to a different endpoint.
     */
    override suspend fun uniqueSubscription(query: UniqueSubscriptionQuery): AuthResult {
        return api.uniqueSubscription(query).body()?.string()?.let { DataUtil.convertJsonArrayToObject(it, UserDTO::class.java).toAuthResult() } ?: forInvalidTokenResponseAuthResult()
    }

    override suspend fun activateCoupon(query: ActivateCouponQuery): AuthResult {
        // isFromActivateCoupon lets callers tell a coupon activation apart from the other
        // AuthResult writes that share UserDTO.
        return api.activateCoupon(query).body()?.string()?.let { DataUtil.convertJsonArrayToObject(it, UserDTO::class.java).toAuthResult(isFromActivateCoupon = true) } ?: forInvalidTokenResponseAuthResult()
    }

    /**
     * A null body gives an empty list. Otherwise the whole body goes to getDataList as
     * ActiveSubscriptionDTO.
     */
    override suspend fun fetchActiveSubscriptionPlans(query: SubscriptionPlanListQuery): List<ActiveSubscriptionModel> {
        return api.fetchActiveSubscriptionPlans(query).body()?.string()?.let { DataUtil.getDataList(it, ActiveSubscriptionDTO::class.java).map { it.toActiveSubscriptionModel() } } ?: emptyList()
    }

    /**
     * Unlike fetchActiveSubscriptionPlans, this first reads the body as a JSON object and passes
     * only its online_user field, as a string, to getDataList. The org.json JSONObject constructor
     * throws JSONException when the body is not an object.
     */
    override suspend fun fetchSubscriptionHistory(query: SubscriptionPlanListQuery): List<ActiveSubscriptionModel> {
        return api.fetchSubscriptionHistory(query).body()?.string()?.let { DataUtil.getDataList(JSONObject(it).optString("online_user"), ActiveSubscriptionDTO::class.java).map { it.toActiveSubscriptionModel() } } ?: emptyList()
    }

    override suspend fun claimSubscription(query: UniqueSubscriptionQuery): AuthResult {
        // isFromClaimPurchase = true sets this result apart from uniqueSubscription, which takes
        // the same query but uses the default flags.
        return api.claimSubscription(query).body()?.string()?.let { DataUtil.convertJsonArrayToObject(it, UserDTO::class.java).toAuthResult(isFromClaimPurchase = true) } ?: forInvalidTokenResponseAuthResult()
    }

    override suspend fun announcementClick(query: AnnouncementClickQuery): AuthResult {
        // This uses the same isFromClaimPurchase = true result as claimSubscription.
        return api.announcementClick(query).body()?.string()?.let { DataUtil.convertJsonArrayToObject(it, UserDTO::class.java).toAuthResult(isFromClaimPurchase = true) } ?: forInvalidTokenResponseAuthResult()
    }

    /**
     * The second method that passes db to getDataList, here with the name fetchAvatarList. As in
     * fetchLiveChannels, the request lambda is handed over without being run.
     */
    override suspend fun fetchAvatarList(query: AvatarListQuery): List<CharacterModel> {
        return DataUtil.getDataList(db, api, {api.fetchAvatarList(query)}, "fetchAvatarList", CharacterDTO::class.java).map { it.toCharacterModel() }
    }
}
