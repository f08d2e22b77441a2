/*
 * Declares what a hand-written dependency container for the app must provide: network API clients,
 * a local database source, preference storage, a WorkManager handle, repositories, and one factory
 * method per use case. Callers that depend on this interface rather than on a concrete module can
 * be given any implementation, including a test double, without changing call sites.
 * Infrastructure objects and repositories are read-only properties, while use cases are
 * parameterless functions. The interface sets no rule on caching, sharing or creation order; the
 * implementing class decides all of that.
 */
package com.pelmebex.api.di

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.work.WorkManager

import com.pelmebex.api.common.imageLoader.CustomImageLoader
import com.pelmebex.api.data.local.DatabaseSource
import com.pelmebex.api.data.remote.api.AnalyticsApi
import com.pelmebex.api.data.remote.api.MangoApi
import com.pelmebex.api.data.remote.api.MangoAuthApi
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.DownloadFeatureRepository
import com.pelmebex.api.domain.repository.MangoAnalyticsRepository
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.domain.repository.MangoRepository
import com.pelmebex.api.domain.useCases.ActivateCouponUseCase
import com.pelmebex.api.domain.useCases.ActiveDownloadUseCase
import com.pelmebex.api.domain.useCases.ActiveSubscriptionPlanUseCase
import com.pelmebex.api.domain.useCases.AddFirebaseTokenUseCase
import com.pelmebex.api.domain.useCases.AddItemToPlaylistUseCase
import com.pelmebex.api.domain.useCases.AddLiveEventReminderUseCase
import com.pelmebex.api.domain.useCases.AddReactionUseCase
import com.pelmebex.api.domain.useCases.AddRemoveFavoriteUseCase
import com.pelmebex.api.domain.useCases.AnnouncementClickUseCase
import com.pelmebex.api.domain.useCases.AppVersionUseCase
import com.pelmebex.api.domain.useCases.AudioSearchUseCase
import com.pelmebex.api.domain.useCases.AuthorizedPinUseCase
import com.pelmebex.api.domain.useCases.BlockListUseCase
import com.pelmebex.api.domain.useCases.CastDetailUseCase
import com.pelmebex.api.domain.useCases.CatchupUseCase
import com.pelmebex.api.domain.useCases.CategoriesUseCase
import com.pelmebex.api.domain.useCases.ChangePasswordUseCase
import com.pelmebex.api.domain.useCases.CheckContinueLoginUseCase
import com.pelmebex.api.domain.useCases.CheckDigitalRightsUseCase
import com.pelmebex.api.domain.useCases.CheckGeoBlockUseCase
import com.pelmebex.api.domain.useCases.CheckIdentifierUseCase
import com.pelmebex.api.domain.useCases.CheckNetworkConnectionUseCase
import com.pelmebex.api.domain.useCases.CheckOTPEmailUseCase
import com.pelmebex.api.domain.useCases.CheckOTPUseCase
import com.pelmebex.api.domain.useCases.CheckOoredooNumberUseCase
import com.pelmebex.api.domain.useCases.ClaimSubscriptionPurchaseUseCase
import com.pelmebex.api.domain.useCases.ClearAllLocallySavedDataUseCase
import com.pelmebex.api.domain.useCases.CountryListUseCase
import com.pelmebex.api.domain.useCases.CreatePlaylistUseCase
import com.pelmebex.api.domain.useCases.CreateSubProfileUseCase
import com.pelmebex.api.domain.useCases.DeleteDeviceManagementUseCase
import com.pelmebex.api.domain.useCases.DeleteMainAccountUseCase
import com.pelmebex.api.domain.useCases.DeletePlaylistUseCase
import com.pelmebex.api.domain.useCases.DeleteSubProfileUseCase
import com.pelmebex.api.domain.useCases.DeviceManagementListUseCase
import com.pelmebex.api.domain.useCases.DownloadCancelUseCase
import com.pelmebex.api.domain.useCases.DownloadRequestUseCase
import com.pelmebex.api.domain.useCases.DynamicApiForLoadMoreUseCase
import com.pelmebex.api.domain.useCases.DynamicApiUseCase
import com.pelmebex.api.domain.useCases.EditPlaylistUseCase
import com.pelmebex.api.domain.useCases.FavoriteShowsUseCase
import com.pelmebex.api.domain.useCases.FetchAllPlaylistUseCase
import com.pelmebex.api.domain.useCases.ForgotPasswordSendCodeUseCase
import com.pelmebex.api.domain.useCases.ForgotPasswordUseCase
import com.pelmebex.api.domain.useCases.FullAudioUseCase
import com.pelmebex.api.domain.useCases.FullVideoUseCase
import com.pelmebex.api.domain.useCases.GenreDetailUseCase
import com.pelmebex.api.domain.useCases.GenreUseCase
import com.pelmebex.api.domain.useCases.GetAppLanguageUseCase
import com.pelmebex.api.domain.useCases.GetAvatarListUseCase
import com.pelmebex.api.domain.useCases.GetContinueAsGuestButtonVisibilityUseCase
import com.pelmebex.api.domain.useCases.GetContinueAsGuestUseCase
import com.pelmebex.api.domain.useCases.GetCountryCodeUseCase
import com.pelmebex.api.domain.useCases.GetCountryIPUseCase
import com.pelmebex.api.domain.useCases.GetCountryListUseCase
import com.pelmebex.api.domain.useCases.GetCountryNameUseCase
import com.pelmebex.api.domain.useCases.GetDownloadHighQualityUseCase
import com.pelmebex.api.domain.useCases.GetDownloadQuotaUseCase
import com.pelmebex.api.domain.useCases.GetDownloadWifiOnlyUseCase
import com.pelmebex.api.domain.useCases.GetFirebaseTokenUseCase
import com.pelmebex.api.domain.useCases.GetMainProfileDetailUseCase
import com.pelmebex.api.domain.useCases.GetMobileLoginModeUseCase
import com.pelmebex.api.domain.useCases.GetNextEpisodePercentageUseCase
import com.pelmebex.api.domain.useCases.GetProvinceListUseCase
import com.pelmebex.api.domain.useCases.GetRentalVisibilityUseCase
import com.pelmebex.api.domain.useCases.GetSkipIntroAfterUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.GetTokenForProfileUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.GetWatermarkImageUseCase
import com.pelmebex.api.domain.useCases.GetWatermarkPositionUseCase
import com.pelmebex.api.domain.useCases.HandleIAPUseCase
import com.pelmebex.api.domain.useCases.HideResumeWatchingUseCase
import com.pelmebex.api.domain.useCases.HomeAnnouncementDialogItemAddRemoveUseCase
import com.pelmebex.api.domain.useCases.HomeAnnouncementDialogStatusUseCase
import com.pelmebex.api.domain.useCases.HomeBannerUseCase
import com.pelmebex.api.domain.useCases.HomepageDialogUseCase
import com.pelmebex.api.domain.useCases.LiveChannelDetailUseCase
import com.pelmebex.api.domain.useCases.LiveChannelEpgUseCase
import com.pelmebex.api.domain.useCases.LiveChannelUseCase
import com.pelmebex.api.domain.useCases.LoginUseCase
import com.pelmebex.api.domain.useCases.LoginWithEmailUseCase
import com.pelmebex.api.domain.useCases.LoginWithIdentifierUseCase
import com.pelmebex.api.domain.useCases.LogoutDeviceManagementUseCase
import com.pelmebex.api.domain.useCases.LogoutUseCase
import com.pelmebex.api.domain.useCases.MangoAnalyticsUseCase
import com.pelmebex.api.domain.useCases.MatchChannelDetailUseCase
import com.pelmebex.api.domain.useCases.PlaylistDetailUseCase
import com.pelmebex.api.domain.useCases.ProvinceListUseCase
import com.pelmebex.api.domain.useCases.RadioShowDetailUseCase
import com.pelmebex.api.domain.useCases.RegisterUseCase
import com.pelmebex.api.domain.useCases.RegisterWithEmailUseCase
import com.pelmebex.api.domain.useCases.RemoveItemFromPlaylistUseCase
import com.pelmebex.api.domain.useCases.RemoveLiveEventReminderUseCase
import com.pelmebex.api.domain.useCases.RemoveWatchHistoryUseCase
import com.pelmebex.api.domain.useCases.RentalHistoryUseCase
import com.pelmebex.api.domain.useCases.RentalListUseCase
import com.pelmebex.api.domain.useCases.ResetPasswordUseCase
import com.pelmebex.api.domain.useCases.SearchShowVideoAudioSeasonUseCase
import com.pelmebex.api.domain.useCases.SearchUseCase
import com.pelmebex.api.domain.useCases.SendOTPEmailUseCase
import com.pelmebex.api.domain.useCases.SendOTPUseCase
import com.pelmebex.api.domain.useCases.SetAppLanguageUseCase
import com.pelmebex.api.domain.useCases.SetContinueAsGuestUseCase
import com.pelmebex.api.domain.useCases.SetDownloadQualityUseCase
import com.pelmebex.api.domain.useCases.SetDownloadWifiOnlyUseCase
import com.pelmebex.api.domain.useCases.SetFirebaseTokenUseCase
import com.pelmebex.api.domain.useCases.SetMobileLoginModeUseCase
import com.pelmebex.api.domain.useCases.SettingsUseCase
import com.pelmebex.api.domain.useCases.ShareUseCase
import com.pelmebex.api.domain.useCases.ShowByGenreUseCase
import com.pelmebex.api.domain.useCases.ShowDetailUseCase
import com.pelmebex.api.domain.useCases.SubscriptionHistoryUseCase
import com.pelmebex.api.domain.useCases.SubscriptionPlanListUseCase
import com.pelmebex.api.domain.useCases.SubscriptionPurchaseUseCase
import com.pelmebex.api.domain.useCases.UpdateMainAccountUseCase
import com.pelmebex.api.domain.useCases.UpdateSubProfileUseCase
import com.pelmebex.api.domain.useCases.ValidateBirthDateUseCase
import com.pelmebex.api.domain.useCases.ValidateConfirmPasswordUseCase
import com.pelmebex.api.domain.useCases.ValidateCountryUseCase
import com.pelmebex.api.domain.useCases.ValidateEmailUseCase
import com.pelmebex.api.domain.useCases.ValidateGenderUseCase
import com.pelmebex.api.domain.useCases.ValidateLastnameUseCase
import com.pelmebex.api.domain.useCases.ValidateMobileNumberUseCase
import com.pelmebex.api.domain.useCases.ValidateNameUseCase
import com.pelmebex.api.domain.useCases.ValidateOTPUseCase
import com.pelmebex.api.domain.useCases.ValidatePasswordUseCase
import com.pelmebex.api.domain.useCases.ValidateProvinceUseCase
import com.pelmebex.api.domain.useCases.WatchHistoryUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.DeleteDownloadUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.GetAllDownloadVideoUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.GetDownloadModelByIDUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.GetDownloadModelByMediaIdUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.GetDownloadModelByStatusUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.GetDownloadVideoListByShowIDUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.StartDownloadUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.StartWorkManagerUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.UpdateDownloadEncryptionParamUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.UpdateDownloadUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.UpdateDownloadWithStatusUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.UpdateDownloadedBytesUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.UpdateNextDownloadUseCase

/**
 * No member has a default body, so a concrete class does not compile until it supplies all of
 * them. Adding a member here forces every implementing class, including any test fake, to change
 * at the same time. Nothing is synchronized or annotated, so whether members may be called from
 * several threads depends on the implementation.
 */
interface AppModuleInterface {


    /**
     * As a val, this gives callers a getter and no setter. An implementation may back it with a
     * stored field, a lazy delegate or a custom getter. Only a stored field or a lazy delegate
     * returns the same instance on every read, so callers cannot assume object identity from this
     * declaration alone.
     */
    val provideMangoApi: MangoApi

    /**
     * This is a separate member with its own type from the main API client. Code holding one
     * cannot reach the other through it, so anything that needs both must read both members.
     */
    val provideMangoAuthApi: MangoAuthApi

    /**
     * Because this is a function, each call goes through the implementation, which may build a new
     * loader or return a shared one. A caller that needs one loader for its whole lifetime should
     * keep the returned reference rather than calling again.
     */
    fun provideImageLoader(): CustomImageLoader

    /**
     * The use-case providers from here on share one shape: no parameters and a non-null concrete
     * result type. Callers can use the result without null checks. Any failure to build it
     * surfaces as an exception thrown by the implementation.
     */
    fun provideGenreUseCase(): GenreUseCase

    fun provideLoginUseCase(): LoginUseCase

    fun provideSendOTPUseCase(): SendOTPUseCase

    fun provideCheckOTPUseCase(): CheckOTPUseCase

    fun provideGetUserDataUseCase(): GetUserDataUseCase

    /**
     * Repositories are properties, unlike use cases, and are interleaved with the use-case
     * functions. Member order in an interface affects neither initialization nor dispatch, so
     * reordering these declarations changes nothing for callers.
     */
    val provideMangoAnalyticsRepository: MangoAnalyticsRepository

    fun provideMangoAnalyticsUseCase(): MangoAnalyticsUseCase

    val provideMangoAuthRepository: MangoAuthRepository

    /**
     * One use-case type covers both adding and removing a favorite. Callers choose the direction
     * through that type's own API, not by picking a different provider here.
     */
    fun provideAddRemoveFavoriteUseCase(): AddRemoveFavoriteUseCase

    val provideMangoRepository: MangoRepository

    fun provideLogoutUseCase(): LogoutUseCase

    fun provideValidateMobileNumberUseCase(): ValidateMobileNumberUseCase

    /**
     * The member name omits the word Validate, but the return type keeps it. The password
     * validator is reached under this name, so renaming the member changes every call site that
     * uses it.
     */
    fun providePasswordUseCase(): ValidatePasswordUseCase

    fun provideSearchUseCase(): SearchUseCase

    /**
     * This follows the same naming pattern: the member name drops Validate, but the result is
     * ValidateConfirmPasswordUseCase.
     */
    fun provideConfirmPasswordUseCase(): ValidateConfirmPasswordUseCase

    fun provideValidateOTPUseCase(): ValidateOTPUseCase

    fun provideRegisterUseCase(): RegisterUseCase

    fun provideShowDetailUseCase(): ShowDetailUseCase

    fun provideForgotPasswordUseCase(): ForgotPasswordUseCase

    fun provideForgotPasswordSendCodeUseCase(): ForgotPasswordSendCodeUseCase

    fun provideCheckIdentifierUseCase(): CheckIdentifierUseCase

    fun provideResetPasswordUseCase(): ResetPasswordUseCase

    fun provideChangePasswordUseCase(): ChangePasswordUseCase

    fun provideValidateNameUseCase(): ValidateNameUseCase

    fun provideValidateLastnameUseCase(): ValidateLastnameUseCase

    fun provideValidateGenderUseCase(): ValidateGenderUseCase

    fun provideValidateCountryUseCase(): ValidateCountryUseCase

    fun provideValidateProvinceUseCase(): ValidateProvinceUseCase

    fun provideValidateBirthDateUseCase(): ValidateBirthDateUseCase

    fun provideGetAvatarListUseCase(): GetAvatarListUseCase

    fun provideCountryListUseCase(): CountryListUseCase

    /**
     * The email validator is also reached under a name without Validate. Search by the declared
     * type, ValidateEmailUseCase, to find its users.
     */
    fun provideEmailUseCase(): ValidateEmailUseCase

    fun provideWatchHistoryUseCase(): WatchHistoryUseCase

    fun provideFavoriteShowsUseCase(): FavoriteShowsUseCase

    fun providePlaylistDetailUseCase(): PlaylistDetailUseCase

    fun provideRegisterWithEmailUseCase(): RegisterWithEmailUseCase

    fun provideLoginWithEmailUseCase(): LoginWithEmailUseCase

    fun provideSendOTPEmailUseCase(): SendOTPEmailUseCase

    fun provideCheckOTPEmailUseCase(): CheckOTPEmailUseCase

    fun provideLoginWithIdentifierUseCase(): LoginWithIdentifierUseCase

    fun provideSettingsUseCase(): SettingsUseCase

    /**
     * The setter and getter come from separate providers that return separate types. Nothing in
     * this interface ties them together, so whether a value written through one can be read
     * through the other depends on how the implementation builds both.
     */
    fun provideSetMobileLoginModeUseCase(): SetMobileLoginModeUseCase

    fun provideGetMobileLoginModeUseCase(): GetMobileLoginModeUseCase

    fun provideDeleteMainAccountUseCase(): DeleteMainAccountUseCase

    fun provideDeleteSubProfileUseCase(): DeleteSubProfileUseCase

    fun provideCreateSubProfileUseCase(): CreateSubProfileUseCase

    fun provideUpdateSubProfileUseCase(): UpdateSubProfileUseCase

    fun provideUpdateMainAccountUseCase(): UpdateMainAccountUseCase

    /**
     * GetProvinceListUseCase here and ProvinceListUseCase on the next member are distinct types.
     * Neither can stand in for the other, so callers must use the provider whose return type their
     * code expects.
     */
    fun provideGetProvinceListUseCase(): GetProvinceListUseCase

    fun provideProvinceListUseCase(): ProvinceListUseCase

    fun provideCategoriesUseCase(): CategoriesUseCase

    fun provideCheckDigitalRightsUseCase(): CheckDigitalRightsUseCase

    fun provideCheckOoredooNumberUseCase(): CheckOoredooNumberUseCase

    fun provideGetCountryNameUseCase(): GetCountryNameUseCase

    fun provideAppVersionUseCase(): AppVersionUseCase

    fun provideActivateCouponUseCase(): ActivateCouponUseCase

    fun provideSubscriptionPlanListUseCase(): SubscriptionPlanListUseCase

    fun provideSubscriptionHistoryUseCase(): SubscriptionHistoryUseCase

    fun provideRentalListUseCase(): RentalListUseCase

    fun provideRentalHistoryUseCase(): RentalHistoryUseCase

    fun provideDeletePlaylistUseCase(): DeletePlaylistUseCase

    fun provideEditPlaylistUseCase(): EditPlaylistUseCase

    fun provideFetchAllPlaylistUseCase(): FetchAllPlaylistUseCase

    fun provideAddItemToPlaylistUseCase(): AddItemToPlaylistUseCase

    fun provideCreatePlaylistUseCase(): CreatePlaylistUseCase

    fun provideLogoutDeviceManagementUseCase(): LogoutDeviceManagementUseCase

    fun provideDeleteDeviceManagementUseCase(): DeleteDeviceManagementUseCase

    fun provideDeviceManagementListUseCase(): DeviceManagementListUseCase

    fun provideRemoveItemFromPlaylistUseCase(): RemoveItemFromPlaylistUseCase

    fun provideHomeBannerUseCase(): HomeBannerUseCase

    fun provideGetTokenForProfileUseCase(): GetTokenForProfileUseCase

    /**
     * The member name says GetProfileDetail, but the result type is GetMainProfileDetailUseCase.
     * Search by the type when tracing its callers.
     */
    fun provideGetProfileDetailUseCase(): GetMainProfileDetailUseCase

    fun provideSubscriptionPurchaseUseCase(): SubscriptionPurchaseUseCase

    fun provideHandleIAPUseCase(): HandleIAPUseCase

    fun provideGetSubProfileDataUseCase(): GetSubProfileDataUseCase

    /**
     * DynamicApiUseCase and DynamicApiForLoadMoreUseCase on the next member are separate types
     * from separate providers. A caller that uses both must obtain each reference separately.
     */
    fun provideDynamicApiUseCase(): DynamicApiUseCase

    fun provideDynamicApiForLoadMoreUseCase(): DynamicApiForLoadMoreUseCase

    fun provideCatchupUseCase(): CatchupUseCase

    fun provideFullVideoUseCase(): FullVideoUseCase

    fun provideGetWatermarkPositionUseCase(): GetWatermarkPositionUseCase

    fun provideGetWatermarkImageUseCase(): GetWatermarkImageUseCase

    fun provideFullAudioUseCase(): FullAudioUseCase

    fun provideGetNextEpisodePercentageUseCase(): GetNextEpisodePercentageUseCase

    /**
     * The Wi-Fi-only setting has a matching Set and Get pair. The quality pair below is not named
     * symmetrically: SetDownloadQualityUseCase writes and GetDownloadHighQualityUseCase reads.
     */
    fun provideSetDownloadWifiOnlyUseCase(): SetDownloadWifiOnlyUseCase

    fun provideGetDownloadWifiOnlyUseCase(): GetDownloadWifiOnlyUseCase

    fun provideSetDownloadQualityUseCase(): SetDownloadQualityUseCase

    fun provideGetDownloadHighQualityUseCase(): GetDownloadHighQualityUseCase

    fun provideAudioSearchUseCase(): AudioSearchUseCase

    fun provideSearchShowVideoAudioSeasonUseCase(): SearchShowVideoAudioSeasonUseCase

    /**
     * Add, Get and Set Firebase token use cases follow, each a distinct type. Add and Set are not
     * aliases, so a caller holding one cannot use it as the other.
     */
    fun provideAddFirebaseTokenUseCase(): AddFirebaseTokenUseCase

    fun provideGetFirebaseTokenUseCase(): GetFirebaseTokenUseCase

    fun provideSetFirebaseTokenUseCase(): SetFirebaseTokenUseCase

    fun provideDownloadRequestUseCase(): DownloadRequestUseCase

    fun provideDownloadCancelUseCase(): DownloadCancelUseCase

    fun provideGetDownloadQuotaUseCase(): GetDownloadQuotaUseCase

    fun provideLiveChannelDetailUseCase(): LiveChannelDetailUseCase

    fun provideLiveChannelEpgUseCase(): LiveChannelEpgUseCase

    fun provideLiveChannelUseCase(): LiveChannelUseCase

    fun provideMatchChannelDetailUseCase(): MatchChannelDetailUseCase

    fun provideRemoveWatchHistoryUseCase(): RemoveWatchHistoryUseCase

    fun provideHideResumeWatchingUseCase(): HideResumeWatchingUseCase

    /**
     * This type is distinct from CountryListUseCase, which provideCountryListUseCase returns
     * above. The two are not interchangeable even though their names are close.
     */
    fun provideGetCountryListUseCase(): GetCountryListUseCase

    fun provideCheckNetworkConnectionUseCase(): CheckNetworkConnectionUseCase

    fun provideHomepageDialogUseCase(): HomepageDialogUseCase

    fun provideGenreDetailUseCase(): GenreDetailUseCase

    fun provideShowByGenreUseCase(): ShowByGenreUseCase

    fun provideCastDetailUseCase(): CastDetailUseCase

    fun provideHomeAnnouncementDialogItemAddRemoveUseCase(): HomeAnnouncementDialogItemAddRemoveUseCase

    fun provideAnnouncementClickUseCase(): AnnouncementClickUseCase

    fun provideHomeAnnouncementDialogStatusUseCase(): HomeAnnouncementDialogStatusUseCase

    fun provideClearAllLocallySavedDataUseCase(): ClearAllLocallySavedDataUseCase

    fun provideCheckContinueLoginUseCase(): CheckContinueLoginUseCase

    fun provideShareUseCase(): ShareUseCase

    fun provideBlockListUseCase(): BlockListUseCase

    fun provideCheckGeoBlockUseCase(): CheckGeoBlockUseCase

    fun provideGetCountryIPUseCase(): GetCountryIPUseCase

    fun provideGetCountryCodeUseCase(): GetCountryCodeUseCase

    fun provideClaimSubscriptionPurchaseUseCase(): ClaimSubscriptionPurchaseUseCase

    fun provideActiveSubscriptionPlanUseCase(): ActiveSubscriptionPlanUseCase

    fun provideAddReactionUseCase(): AddReactionUseCase

    fun provideAuthorizedPinUseCase(): AuthorizedPinUseCase

    fun provideRadioShowDetailUseCase(): RadioShowDetailUseCase

    fun provideGetRentalVisibilityUseCase(): GetRentalVisibilityUseCase

    fun provideSetAppLanguageUseCase(): SetAppLanguageUseCase

    fun provideGetAppLanguageUseCase(): GetAppLanguageUseCase

    /**
     * Guest mode has three providers: one returns a visibility use case, and the next two form a
     * Set and Get pair. All three return different types.
     */
    fun provideGetContinueAsGuestButtonVisibilityUseCase(): GetContinueAsGuestButtonVisibilityUseCase

    fun provideSetContinueAsGuestUseCase(): SetContinueAsGuestUseCase

    fun provideGetContinueAsGuestUseCase(): GetContinueAsGuestUseCase

    /**
     * Adding and removing a live-event reminder use two separate types. Favorites, by contrast,
     * share a single AddRemove type.
     */
    fun provideAddLiveEventReminderUseCase(): AddLiveEventReminderUseCase

    fun provideRemoveLiveEventReminderUseCase(): RemoveLiveEventReminderUseCase

    fun provideGetSkipIntroAfterUseCase(): GetSkipIntroAfterUseCase

    val provideLocalDataBase: DatabaseSource

    /**
     * This member exposes a typed preferences repository, and the next one exposes the raw
     * DataStore. A caller that writes through one and reads through the other sees the same data
     * only if the implementation builds the repository on that same DataStore.
     */
    val provideDataStoreRepository: DataStorePreferences

    /**
     * androidx DataStore allows only one active instance per file within a process and fails when
     * a second one for that file is used. An implementation must therefore back this property with
     * a single instance rather than creating one on each read.
     */
    val getDataStore: DataStore<Preferences>

    /**
     * WorkManager persists enqueued work and runs it even after the app process restarts. Anything
     * scheduled through this handle can outlive the component that scheduled it.
     */
    val provideWorkManager: WorkManager

    /**
     * The analytics API client is exposed directly, next to MangoAnalyticsRepository. Callers can
     * reach analytics through either the repository or the raw client, and this interface does not
     * restrict which.
     */
    val provideAnalyticsApi: AnalyticsApi

    /**
     * Every provider below except provideActiveDownloadUseCase returns a type from the
     * downloadFeature subpackage. The import list splits the download use cases for that reason.
     */
    val provideDownloadFeatureRepository: DownloadFeatureRepository

    /**
     * ActiveDownloadUseCase comes from the base useCases package even though it sits with the
     * download group. Moving it into the subpackage would require updating its import here
     * separately.
     */
    fun provideActiveDownloadUseCase(): ActiveDownloadUseCase

    fun provideUpdateNextDownloadUseCase(): UpdateNextDownloadUseCase

    fun provideStartDownloadUseCase(): StartDownloadUseCase

    fun provideDeleteDownloadUseCase(): DeleteDownloadUseCase

    fun provideUpdateDownloadUseCase(): UpdateDownloadUseCase

    /**
     * Downloads can be looked up by status, by ID, by media ID or by show ID, and each lookup is
     * its own type. A new lookup key needs both a new use-case class and a new provider here, plus
     * an implementation in every implementing class.
     */
    fun provideGetDownloadModelByStatusUseCase(): GetDownloadModelByStatusUseCase

    fun provideGetAllDownloadVideoUseCase(): GetAllDownloadVideoUseCase

    fun provideUpdateDownloadEncryptionParamUseCase(): UpdateDownloadEncryptionParamUseCase

    fun provideGetDownloadModelByIDUseCase(): GetDownloadModelByIDUseCase

    fun provideGetDownloadModelByMediaIdUseCase(): GetDownloadModelByMediaIdUseCase

    /**
     * StartWorkManagerUseCase and StartDownloadUseCase above are separate types. A caller that
     * needs both must obtain each one separately.
     */
    fun provideStartWorkManagerUseCase(): StartWorkManagerUseCase

    /**
     * UpdateDownloadUseCase, UpdateDownloadWithStatusUseCase, UpdateDownloadedBytesUseCase and
     * UpdateDownloadEncryptionParamUseCase are four distinct types. Obtaining one gives no access
     * to the others, so each update path must be requested on its own.
     */
    fun provideUpdateDownloadWithStatusUseCase(): UpdateDownloadWithStatusUseCase

    fun provideUpdateDownloadedBytesUseCase(): UpdateDownloadedBytesUseCase

    fun provideGetDownloadVideoListByShowIDUseCase(): GetDownloadVideoListByShowIDUseCase

}
