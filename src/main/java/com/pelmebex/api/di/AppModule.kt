/*
 * Builds the app's object graph by hand from an application Context and a preferences DataStore,
 * and exposes API clients, a local database, WorkManager, repositories and use cases through
 * AppModuleInterface. Infrastructure and the five repositories are `by lazy` properties: each is
 * created on first read and then reused for the life of this module instance. Every use case comes
 * from a plain function that builds a new object on each call, wrapped around those shared
 * repositories. Control flows one way: a use-case provider reads a repository property, which
 * reads the database, API or WorkManager property it needs. So the first request for a use case
 * can set off a chain of initializations, and no call order is required because each lazy property
 * pulls in its own dependencies.
 */
package com.pelmebex.api.di

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.work.WorkManager

import com.pelmebex.api.common.imageLoader.CoilImageLoader
import com.pelmebex.api.common.imageLoader.CustomImageLoader
import com.pelmebex.api.data.local.DatabaseSource
import com.pelmebex.api.data.remote.RetrofitSource
import com.pelmebex.api.data.remote.api.AnalyticsApi
import com.pelmebex.api.data.remote.api.MangoApi
import com.pelmebex.api.data.remote.api.MangoAuthApi
import com.pelmebex.api.data.repository.DataStorePreferencesImpl
import com.pelmebex.api.data.repository.DownloadFeatureRepositoryImpl
import com.pelmebex.api.data.repository.MangoAnalyticsRepositoryImpl
import com.pelmebex.api.data.repository.MangoAuthRepositoryImpl
import com.pelmebex.api.data.repository.MangoRepositoryImpl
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
 * The lazy caches belong to the instance, not the class, so a second AppModule would run every
 * initializer again and hand out separate repository objects. Code that relies on shared
 * repositories must reach them through one module. The dataStore parameter is stored once and
 * reaches callers along two paths, getDataStore and DataStorePreferencesImpl, which therefore see
 * the same object.
 */
class AppModule(private val appContext: Context, private val dataStore: DataStore<Preferences>) :
    AppModuleInterface {

    /**
     * MangoRepositoryImpl and DownloadFeatureRepositoryImpl both read this property, so because it
     * is lazy they receive the same DatabaseSource reference. It is built only when one of those
     * repositories, or a direct caller, first touches it. Kotlin's default lazy is synchronized,
     * so two threads racing on first access still produce one instance.
     */
    override val provideLocalDataBase : DatabaseSource by lazy {
        DatabaseSource.invoke(appContext)
    }

    /**
     * A plain getter rather than a lazy property, since there is nothing to build. It returns the
     * constructor's DataStore, the same object that provideDataStoreRepository wraps, so writes
     * made through either path are visible through the other.
     */
    override val getDataStore: DataStore<Preferences>
        get() = dataStore


    /**
     * Defers the first read of RetrofitSource.mangoApi until something needs it, then keeps that
     * reference. The auth and analytics properties below follow the same pattern. In this module
     * each of the three clients feeds exactly one repository: main, auth and analytics.
     */
    override val provideMangoApi : MangoApi by lazy {
        RetrofitSource.mangoApi
    }

    override val provideMangoAuthApi : MangoAuthApi by lazy {
        RetrofitSource.mangoAuthApi
    }
    override val provideAnalyticsApi : AnalyticsApi by lazy {
        RetrofitSource.analyticsApi
    }

    /**
     * Unlike the properties around it, this is a function, so every call returns a fresh
     * CoilImageLoader. A caller that wants one loader shared across screens has to hold on to the
     * instance it receives.
     */
    override fun provideImageLoader() : CustomImageLoader =
        CoilImageLoader()


    /**
     * WorkManager.getInstance returns the process-wide WorkManager for the given context, and the
     * lazy keeps that reference. In this module it is passed only to
     * DownloadFeatureRepositoryImpl, so download work is scheduled through that repository, not by
     * use cases directly.
     */
    override val provideWorkManager : WorkManager by lazy {
        WorkManager.getInstance(appContext)
    }

    /**
     * The first read also initializes provideLocalDataBase and then provideMangoApi, in argument
     * order. A failure in either initializer surfaces here, at whichever use-case provider first
     * asks for this repository. Kotlin lazy does not cache a thrown exception, so the next read
     * tries again.
     */
    override val provideMangoRepository : MangoRepository by lazy {
        MangoRepositoryImpl(provideLocalDataBase, provideMangoApi)
    }

    /**
     * Wraps the constructor's dataStore directly rather than going through getDataStore. Both give
     * the same object, so this wrapper and any code using getDataStore operate on one preferences
     * store.
     */
    override val provideDataStoreRepository : DataStorePreferences by lazy{
        DataStorePreferencesImpl(dataStore)
    }

    /**
     * Depends only on the auth API client, so building it does not open the database. Providers
     * below that pass it together with provideMangoRepository are the ones that also start the
     * database on first use.
     */
    override val provideMangoAuthRepository : MangoAuthRepository by lazy {
        MangoAuthRepositoryImpl(provideMangoAuthApi)
    }

    /**
     * Built from the same DatabaseSource reference as provideMangoRepository, plus the cached
     * WorkManager. Download records therefore live behind the same database object as the main
     * repository. All thirteen downloadFeature use cases further down take this repository and
     * nothing else.
     */
    override val provideDownloadFeatureRepository : DownloadFeatureRepository by lazy{
        DownloadFeatureRepositoryImpl(provideLocalDataBase ,provideWorkManager)
    }

    /**
     * From here on, each use-case provider builds a new object per call, and only the repositories
     * it is handed are shared. Adding a constructor parameter to a use case needs wiring only at
     * its call here. A new provider also needs a matching declaration in AppModuleInterface,
     * because each one here is an override.
     */
    override fun provideCountryListUseCase() : CountryListUseCase =
        CountryListUseCase(provideMangoRepository,provideDataStoreRepository)

    override fun provideProvinceListUseCase() : ProvinceListUseCase =
        ProvinceListUseCase(provideMangoRepository,provideDataStoreRepository)

    override fun provideSettingsUseCase() : SettingsUseCase =
        SettingsUseCase(provideMangoRepository, provideDataStoreRepository)

    override fun provideGetUserDataUseCase() : GetUserDataUseCase =
        GetUserDataUseCase(provideDataStoreRepository)

    override fun provideShareUseCase() : ShareUseCase =
        ShareUseCase(provideMangoRepository)

    /**
     * Declared among the use-case functions, but still lazy. The analytics API client is resolved
     * only when MangoAnalyticsUseCase, or another reader of this property, first asks for it.
     */
    override val provideMangoAnalyticsRepository : MangoAnalyticsRepository by lazy {
        MangoAnalyticsRepositoryImpl(provideAnalyticsApi)
    }

    override fun provideLiveChannelUseCase(): LiveChannelUseCase =
        LiveChannelUseCase(provideMangoRepository)

    override fun provideLiveChannelDetailUseCase(): LiveChannelDetailUseCase =
        LiveChannelDetailUseCase(provideMangoRepository)

    override fun provideLiveChannelEpgUseCase(): LiveChannelEpgUseCase =
        LiveChannelEpgUseCase(provideMangoRepository)

    /**
     * Takes three repositories. If none has been read yet, one call can initialize the analytics
     * API, the database, the main API and the DataStore wrapper together.
     */
    override fun provideMangoAnalyticsUseCase() : MangoAnalyticsUseCase =
        MangoAnalyticsUseCase(provideMangoAnalyticsRepository,provideMangoRepository,provideDataStoreRepository)

    override fun provideHomeBannerUseCase() : HomeBannerUseCase =
        HomeBannerUseCase(provideMangoRepository)

    override fun provideBlockListUseCase() : BlockListUseCase =
        BlockListUseCase(provideMangoRepository)

    override fun provideDynamicApiUseCase(): DynamicApiUseCase =
        DynamicApiUseCase(provideMangoRepository)

    /**
     * From here through provideValidateLastnameUseCase the validators are built with no arguments,
     * so creating one touches no network, database or DataStore state, though each call still
     * returns a new instance. The first three provider names leave out the Validate prefix that
     * their return types carry, so callers must use the names as declared.
     */
    override fun provideEmailUseCase() : ValidateEmailUseCase =
        ValidateEmailUseCase()

    override fun providePasswordUseCase() : ValidatePasswordUseCase =
        ValidatePasswordUseCase()

    override fun provideConfirmPasswordUseCase() : ValidateConfirmPasswordUseCase =
        ValidateConfirmPasswordUseCase()

    override fun provideValidateBirthDateUseCase() : ValidateBirthDateUseCase =
        ValidateBirthDateUseCase()

    override fun provideValidateCountryUseCase() : ValidateCountryUseCase =
        ValidateCountryUseCase()

    override fun provideValidateGenderUseCase() : ValidateGenderUseCase =
        ValidateGenderUseCase()

    override fun provideValidateMobileNumberUseCase() : ValidateMobileNumberUseCase =
        ValidateMobileNumberUseCase()

    override fun provideValidateNameUseCase() : ValidateNameUseCase =
        ValidateNameUseCase()

    override fun provideValidateOTPUseCase() : ValidateOTPUseCase =
        ValidateOTPUseCase()

    override fun provideValidateProvinceUseCase() : ValidateProvinceUseCase =
        ValidateProvinceUseCase()

    override fun provideValidateLastnameUseCase() : ValidateLastnameUseCase =
        ValidateLastnameUseCase()

    /**
     * The country and province readers up to provideGetProvinceListUseCase receive only the
     * DataStore wrapper. Obtaining one starts no API client and no database.
     */
    override fun provideGetCountryNameUseCase() : GetCountryNameUseCase =
        GetCountryNameUseCase(provideDataStoreRepository)

    override fun provideGetCountryCodeUseCase() : GetCountryCodeUseCase =
        GetCountryCodeUseCase(provideDataStoreRepository)

    override fun provideGetCountryIPUseCase() : GetCountryIPUseCase =
        GetCountryIPUseCase(provideDataStoreRepository)

    override fun provideGetCountryListUseCase() : GetCountryListUseCase =
        GetCountryListUseCase(provideDataStoreRepository)

    override fun provideGetProvinceListUseCase() : GetProvinceListUseCase =
        GetProvinceListUseCase(provideDataStoreRepository)
    /**
     * Like the validators, the digital-rights and geo-block checks are given no repository or
     * context here. Whatever they examine must come from their own call arguments.
     */
    override fun provideCheckDigitalRightsUseCase() : CheckDigitalRightsUseCase =
        CheckDigitalRightsUseCase()

    override fun provideCheckGeoBlockUseCase() : CheckGeoBlockUseCase =
        CheckGeoBlockUseCase()

    /**
     * Login, register, logout and several later sign-in flows get the auth, main and DataStore
     * repositories together. Because provideMangoRepository opens the database lazily, the first
     * login attempt initializes the database as a side effect.
     */
    override fun provideLoginUseCase() : LoginUseCase =
        LoginUseCase(provideMangoAuthRepository, provideMangoRepository, provideDataStoreRepository)

    override fun provideRegisterUseCase() : RegisterUseCase =
        RegisterUseCase(provideMangoAuthRepository, provideMangoRepository, provideDataStoreRepository)

    /**
     * The provider name says ProfileDetail while the returned type is GetMainProfileDetailUseCase.
     * Callers reach it by the provider name as declared in AppModuleInterface.
     */
    override fun provideGetProfileDetailUseCase() : GetMainProfileDetailUseCase =
        GetMainProfileDetailUseCase(provideMangoAuthRepository, provideDataStoreRepository)

    /**
     * Sending and checking OTPs, and the forgot and reset password pair further down, are given
     * only the auth repository. No DataStore wrapper is passed to them in this module.
     */
    override fun provideSendOTPUseCase() : SendOTPUseCase =
        SendOTPUseCase(provideMangoAuthRepository)

    override fun provideCheckOTPUseCase() : CheckOTPUseCase =
        CheckOTPUseCase(provideMangoAuthRepository)

    /**
     * Sub-profile create, update and delete, token-for-profile, main-account update, password
     * change and account deletion each receive the auth repository paired with the DataStore
     * wrapper. That gives each object both remote and local access.
     */
    override fun provideCreateSubProfileUseCase() : CreateSubProfileUseCase =
        CreateSubProfileUseCase(provideMangoAuthRepository, provideDataStoreRepository)

    override fun provideUpdateSubProfileUseCase() : UpdateSubProfileUseCase =
        UpdateSubProfileUseCase(provideMangoAuthRepository, provideDataStoreRepository)

    override fun provideDeleteSubProfileUseCase() : DeleteSubProfileUseCase =
        DeleteSubProfileUseCase(provideMangoAuthRepository, provideDataStoreRepository)

    override fun provideGetTokenForProfileUseCase() : GetTokenForProfileUseCase =
        GetTokenForProfileUseCase(provideMangoAuthRepository, provideDataStoreRepository)

    override fun provideGetAvatarListUseCase() : GetAvatarListUseCase =
        GetAvatarListUseCase(provideMangoRepository)

    override fun provideGetSubProfileDataUseCase() : GetSubProfileDataUseCase =
        GetSubProfileDataUseCase(provideDataStoreRepository)

    override fun provideUpdateMainAccountUseCase() : UpdateMainAccountUseCase =
        UpdateMainAccountUseCase(provideMangoAuthRepository, provideDataStoreRepository)

    override fun provideChangePasswordUseCase() : ChangePasswordUseCase =
        ChangePasswordUseCase(provideMangoAuthRepository, provideDataStoreRepository)

    override fun provideDeleteMainAccountUseCase() : DeleteMainAccountUseCase =
        DeleteMainAccountUseCase(provideMangoAuthRepository, provideDataStoreRepository)

    override fun provideLogoutUseCase() : LogoutUseCase =
        LogoutUseCase(provideMangoAuthRepository, provideMangoRepository, provideDataStoreRepository)

    override fun provideForgotPasswordUseCase() : ForgotPasswordUseCase =
        ForgotPasswordUseCase(provideMangoAuthRepository)

    override fun provideResetPasswordUseCase() : ResetPasswordUseCase =
        ResetPasswordUseCase(provideMangoAuthRepository)

    /**
     * Favorite toggling is wired through the auth repository and DataStore, not through
     * provideMangoRepository, unlike the favorites list provider further down, which gets only the
     * main repository.
     */
    override fun provideAddRemoveFavoriteUseCase() : AddRemoveFavoriteUseCase =
        AddRemoveFavoriteUseCase(provideMangoAuthRepository, provideDataStoreRepository)

    /**
     * The content lookups from here through provideCatchupUseCase depend only on
     * provideMangoRepository. Each call builds a new use case around the one shared repository.
     */
    override fun provideShowDetailUseCase() : ShowDetailUseCase =
        ShowDetailUseCase(provideMangoRepository)

    override fun provideFullVideoUseCase() : FullVideoUseCase =
        FullVideoUseCase(provideMangoRepository)

    override fun provideCategoriesUseCase() : CategoriesUseCase =
        CategoriesUseCase(provideMangoRepository)

    override fun provideShowByGenreUseCase() : ShowByGenreUseCase =
        ShowByGenreUseCase(provideMangoRepository)

    override fun provideSearchUseCase() : SearchUseCase =
        SearchUseCase(provideMangoRepository)

    override fun provideRadioShowDetailUseCase() : RadioShowDetailUseCase =
        RadioShowDetailUseCase(provideMangoRepository)

    override fun provideCastDetailUseCase() : CastDetailUseCase =
        CastDetailUseCase(provideMangoRepository)

    override fun provideCatchupUseCase() : CatchupUseCase =
        CatchupUseCase(provideMangoRepository)

    /**
     * The download quality and Wi-Fi-only setters and getters are all handed the same DataStore
     * wrapper as every other settings use case here.
     */
    override fun provideSetDownloadQualityUseCase() : SetDownloadQualityUseCase =
        SetDownloadQualityUseCase(provideDataStoreRepository)

    override fun provideSetDownloadWifiOnlyUseCase() : SetDownloadWifiOnlyUseCase =
        SetDownloadWifiOnlyUseCase(provideDataStoreRepository)

    override fun provideGetDownloadWifiOnlyUseCase() : GetDownloadWifiOnlyUseCase =
        GetDownloadWifiOnlyUseCase(provideDataStoreRepository)

    override fun provideGetDownloadHighQualityUseCase() : GetDownloadHighQualityUseCase =
        GetDownloadHighQualityUseCase(provideDataStoreRepository)

    /**
     * Receives the constructor's Context directly rather than a repository. Whatever Context was
     * given to AppModule is what this use case and ActiveDownloadUseCase hold on to.
     */
    override fun provideCheckNetworkConnectionUseCase() : CheckNetworkConnectionUseCase =
        CheckNetworkConnectionUseCase(appContext)

    override fun provideDownloadRequestUseCase() : DownloadRequestUseCase =
        DownloadRequestUseCase(provideMangoRepository)

    /**
     * The only provider handed the main, download-feature and DataStore repositories together.
     * Reading it can therefore initialize the database, the main API and WorkManager in one call.
     */
    override fun provideDownloadCancelUseCase() : DownloadCancelUseCase =
        DownloadCancelUseCase(provideMangoRepository, provideDownloadFeatureRepository, provideDataStoreRepository)

    /**
     * Combines the raw Context with the main and download-feature repositories. First use starts
     * the database, the main API client and WorkManager if they are not already built.
     */
    override fun provideActiveDownloadUseCase() : ActiveDownloadUseCase =
        ActiveDownloadUseCase(appContext, provideMangoRepository, provideDownloadFeatureRepository)

    override fun provideFavoriteShowsUseCase() : FavoriteShowsUseCase =
        FavoriteShowsUseCase(provideMangoRepository)
    override fun provideWatchHistoryUseCase() : WatchHistoryUseCase =
        WatchHistoryUseCase(provideMangoRepository)
    /**
     * Removing watch history also gets the DataStore wrapper, while provideWatchHistoryUseCase
     * above gets only the main repository.
     */
    override fun provideRemoveWatchHistoryUseCase() : RemoveWatchHistoryUseCase =
        RemoveWatchHistoryUseCase(provideMangoRepository, provideDataStoreRepository)

    /**
     * The download-feature providers from here through provideUpdateDownloadEncryptionParamUseCase
     * share one DownloadFeatureRepository. Any of them reading or updating a record sees changes
     * made through the others, because all route to the same repository object.
     */
    override fun provideStartDownloadUseCase() : StartDownloadUseCase =
        StartDownloadUseCase(provideDownloadFeatureRepository)

    override fun provideGetDownloadModelByIDUseCase() : GetDownloadModelByIDUseCase =
        GetDownloadModelByIDUseCase(provideDownloadFeatureRepository)

    override fun provideUpdateDownloadUseCase() : UpdateDownloadUseCase =
        UpdateDownloadUseCase(provideDownloadFeatureRepository)

    override fun provideUpdateNextDownloadUseCase() : UpdateNextDownloadUseCase =
        UpdateNextDownloadUseCase(provideDownloadFeatureRepository)

    override fun provideUpdateDownloadWithStatusUseCase() : UpdateDownloadWithStatusUseCase =
        UpdateDownloadWithStatusUseCase(provideDownloadFeatureRepository)

    override fun provideGetDownloadModelByMediaIdUseCase() : GetDownloadModelByMediaIdUseCase =
        GetDownloadModelByMediaIdUseCase(provideDownloadFeatureRepository)

    override fun provideDeleteDownloadUseCase() : DeleteDownloadUseCase =
        DeleteDownloadUseCase(provideDownloadFeatureRepository)

    override fun provideGetDownloadVideoListByShowIDUseCase() : GetDownloadVideoListByShowIDUseCase =
        GetDownloadVideoListByShowIDUseCase(provideDownloadFeatureRepository)

    /**
     * Goes through DownloadFeatureRepository, the only holder of the cached WorkManager in this
     * module. No use case here receives WorkManager itself.
     */
    override fun provideStartWorkManagerUseCase() : StartWorkManagerUseCase =
        StartWorkManagerUseCase(provideDownloadFeatureRepository)

    override fun provideGetAllDownloadVideoUseCase() : GetAllDownloadVideoUseCase =
        GetAllDownloadVideoUseCase(provideDownloadFeatureRepository)

    override fun provideUpdateDownloadedBytesUseCase() : UpdateDownloadedBytesUseCase =
        UpdateDownloadedBytesUseCase(provideDownloadFeatureRepository)

    override fun provideGetDownloadModelByStatusUseCase() : GetDownloadModelByStatusUseCase =
        GetDownloadModelByStatusUseCase(provideDownloadFeatureRepository)

    override fun provideUpdateDownloadEncryptionParamUseCase() : UpdateDownloadEncryptionParamUseCase =
        UpdateDownloadEncryptionParamUseCase(provideDownloadFeatureRepository)

    /**
     * The playlist create, delete, edit, item add/remove, detail and fetch-all providers all take
     * only provideMangoRepository.
     */
    override fun provideCreatePlaylistUseCase() : CreatePlaylistUseCase =
        CreatePlaylistUseCase(provideMangoRepository)

    override fun provideDeletePlaylistUseCase() : DeletePlaylistUseCase =
        DeletePlaylistUseCase(provideMangoRepository)

    override fun provideEditPlaylistUseCase() : EditPlaylistUseCase =
        EditPlaylistUseCase(provideMangoRepository)

    override fun provideAddItemToPlaylistUseCase() : AddItemToPlaylistUseCase =
        AddItemToPlaylistUseCase(provideMangoRepository)

    override fun provideRemoveItemFromPlaylistUseCase() : RemoveItemFromPlaylistUseCase =
        RemoveItemFromPlaylistUseCase(provideMangoRepository)
    override fun providePlaylistDetailUseCase() : PlaylistDetailUseCase =
        PlaylistDetailUseCase(provideMangoRepository)
    override fun provideFetchAllPlaylistUseCase() : FetchAllPlaylistUseCase =
        FetchAllPlaylistUseCase(provideMangoRepository)

    /**
     * Live-event reminders, load-more paging, app version and the homepage dialog are also backed
     * by the main repository alone.
     */
    override fun provideAddLiveEventReminderUseCase() : AddLiveEventReminderUseCase =
        AddLiveEventReminderUseCase(provideMangoRepository)

    override fun provideRemoveLiveEventReminderUseCase() : RemoveLiveEventReminderUseCase =
        RemoveLiveEventReminderUseCase(provideMangoRepository)

    override fun provideDynamicApiForLoadMoreUseCase() : DynamicApiForLoadMoreUseCase =
        DynamicApiForLoadMoreUseCase(provideMangoRepository)

    override fun provideAppVersionUseCase() : AppVersionUseCase =
        AppVersionUseCase(provideMangoRepository)

    override fun provideHomepageDialogUseCase() : HomepageDialogUseCase =
        HomepageDialogUseCase(provideMangoRepository)

    /**
     * The token setter and getter share the DataStore wrapper, while
     * provideAddFirebaseTokenUseCase further down goes through the main repository instead.
     */
    override fun provideSetFirebaseTokenUseCase(): SetFirebaseTokenUseCase =
        SetFirebaseTokenUseCase(provideDataStoreRepository)

    override fun provideGetFirebaseTokenUseCase(): GetFirebaseTokenUseCase =
        GetFirebaseTokenUseCase(provideDataStoreRepository)

    /**
     * Both announcement-dialog providers get only the DataStore wrapper. The announcement click
     * provider near the end uses the main repository.
     */
    override fun provideHomeAnnouncementDialogStatusUseCase(): HomeAnnouncementDialogStatusUseCase =
        HomeAnnouncementDialogStatusUseCase(provideDataStoreRepository)

    override fun provideHomeAnnouncementDialogItemAddRemoveUseCase(): HomeAnnouncementDialogItemAddRemoveUseCase =
        HomeAnnouncementDialogItemAddRemoveUseCase(provideDataStoreRepository)

    /**
     * The quota lookup goes through the main repository, not the download-feature repository, so
     * obtaining it does not start WorkManager.
     */
    override fun provideGetDownloadQuotaUseCase(): GetDownloadQuotaUseCase =
        GetDownloadQuotaUseCase(provideMangoRepository)

    /**
     * The language setter and getter, watermark image and position, and mobile login mode getter
     * all read from or write to the single DataStore wrapper.
     */
    override fun provideSetAppLanguageUseCase(): SetAppLanguageUseCase =
        SetAppLanguageUseCase(provideDataStoreRepository)

    override fun provideGetAppLanguageUseCase(): GetAppLanguageUseCase =
        GetAppLanguageUseCase(provideDataStoreRepository)

    override fun provideGenreUseCase(): GenreUseCase =
        GenreUseCase(provideMangoRepository)

    override fun provideFullAudioUseCase(): FullAudioUseCase =
        FullAudioUseCase(provideMangoRepository)

    override fun provideAddFirebaseTokenUseCase(): AddFirebaseTokenUseCase =
        AddFirebaseTokenUseCase(provideMangoRepository)

    override fun provideGetWatermarkImageUseCase(): GetWatermarkImageUseCase =
        GetWatermarkImageUseCase(provideDataStoreRepository)

    override fun provideGetWatermarkPositionUseCase(): GetWatermarkPositionUseCase =
        GetWatermarkPositionUseCase(provideDataStoreRepository)

    override fun provideGetMobileLoginModeUseCase(): GetMobileLoginModeUseCase =
        GetMobileLoginModeUseCase(provideDataStoreRepository)

    /**
     * The email OTP send and check providers mirror the mobile OTP pair above and take only the
     * auth repository.
     */
    override fun provideSendOTPEmailUseCase(): SendOTPEmailUseCase =
        SendOTPEmailUseCase(provideMangoAuthRepository)

    override fun provideCheckOTPEmailUseCase(): CheckOTPEmailUseCase =
        CheckOTPEmailUseCase(provideMangoAuthRepository)
    override fun provideSetMobileLoginModeUseCase(): SetMobileLoginModeUseCase =
        SetMobileLoginModeUseCase(provideDataStoreRepository)

    /**
     * Email registration and login take the same three repositories as provideLoginUseCase and
     * provideRegisterUseCase.
     */
    override fun provideRegisterWithEmailUseCase() : RegisterWithEmailUseCase =
        RegisterWithEmailUseCase(provideMangoAuthRepository,provideMangoRepository,provideDataStoreRepository)
    override fun provideLoginWithEmailUseCase() : LoginWithEmailUseCase =
        LoginWithEmailUseCase(provideMangoAuthRepository,provideMangoRepository,provideDataStoreRepository)
    override fun provideForgotPasswordSendCodeUseCase() : ForgotPasswordSendCodeUseCase =
        ForgotPasswordSendCodeUseCase(provideMangoAuthRepository)
    /**
     * Skip-intro and next-episode values come from the DataStore wrapper alone, so providers for
     * the player need no API client.
     */
    override fun provideGetSkipIntroAfterUseCase(): GetSkipIntroAfterUseCase =
        GetSkipIntroAfterUseCase(provideDataStoreRepository)

    override fun provideGetNextEpisodePercentageUseCase(): GetNextEpisodePercentageUseCase =
        GetNextEpisodePercentageUseCase(provideDataStoreRepository)

    override fun provideMatchChannelDetailUseCase(): MatchChannelDetailUseCase =
        MatchChannelDetailUseCase(provideMangoRepository)

    override fun provideAddReactionUseCase(): AddReactionUseCase =
        AddReactionUseCase(provideMangoRepository)

    override fun provideHideResumeWatchingUseCase(): HideResumeWatchingUseCase =
        HideResumeWatchingUseCase(provideMangoRepository)

    /**
     * The PIN check pairs the auth repository with the DataStore wrapper, like the profile
     * providers above.
     */
    override fun provideAuthorizedPinUseCase(): AuthorizedPinUseCase =
        AuthorizedPinUseCase(provideMangoAuthRepository,provideDataStoreRepository)

    /**
     * The guest setter and the two guest getters share the DataStore wrapper, as does the
     * rental-visibility getter below.
     */
    override fun provideSetContinueAsGuestUseCase(): SetContinueAsGuestUseCase =
        SetContinueAsGuestUseCase(provideDataStoreRepository)

    override fun provideGetContinueAsGuestUseCase(): GetContinueAsGuestUseCase =
        GetContinueAsGuestUseCase(provideDataStoreRepository)

    override fun provideGetContinueAsGuestButtonVisibilityUseCase(): GetContinueAsGuestButtonVisibilityUseCase =
        GetContinueAsGuestButtonVisibilityUseCase(provideDataStoreRepository)

    /**
     * Rental list, genre detail, rental history, in-app purchase handling and the combined and
     * audio search providers depend only on provideMangoRepository.
     */
    override fun provideRentalListUseCase(): RentalListUseCase =
        RentalListUseCase(provideMangoRepository)

    override fun provideGenreDetailUseCase(): GenreDetailUseCase =
        GenreDetailUseCase(provideMangoRepository)

    override fun provideRentalHistoryUseCase(): RentalHistoryUseCase =
        RentalHistoryUseCase(provideMangoRepository)
    override fun provideGetRentalVisibilityUseCase(): GetRentalVisibilityUseCase =
        GetRentalVisibilityUseCase(provideDataStoreRepository)
    override fun provideHandleIAPUseCase(): HandleIAPUseCase =
        HandleIAPUseCase(provideMangoRepository)
    override fun provideSearchShowVideoAudioSeasonUseCase(): SearchShowVideoAudioSeasonUseCase =
        SearchShowVideoAudioSeasonUseCase(provideMangoRepository)

    override fun provideAudioSearchUseCase(): AudioSearchUseCase =
        AudioSearchUseCase(provideMangoRepository)
    /**
     * Identifier login and identifier check take the same three repositories as the other sign-in
     * flows, so either can initialize the database on first use.
     */
    override fun provideLoginWithIdentifierUseCase() : LoginWithIdentifierUseCase =
        LoginWithIdentifierUseCase(provideMangoAuthRepository,provideMangoRepository,provideDataStoreRepository)
    override fun provideCheckIdentifierUseCase() : CheckIdentifierUseCase =
        CheckIdentifierUseCase(provideMangoAuthRepository,provideMangoRepository,provideDataStoreRepository)
    /**
     * The number check is given only the auth repository.
     */
    override fun provideCheckOoredooNumberUseCase() : CheckOoredooNumberUseCase =
        CheckOoredooNumberUseCase(provideMangoAuthRepository)

    /**
     * Coupon activation and every subscription provider below take only the main repository.
     */
    override fun provideActivateCouponUseCase(): ActivateCouponUseCase =
        ActivateCouponUseCase(provideMangoRepository)
    override fun provideActiveSubscriptionPlanUseCase(): ActiveSubscriptionPlanUseCase =
        ActiveSubscriptionPlanUseCase(provideMangoRepository)

    override fun provideClaimSubscriptionPurchaseUseCase(): ClaimSubscriptionPurchaseUseCase =
        ClaimSubscriptionPurchaseUseCase(provideMangoRepository)

    override fun provideSubscriptionHistoryUseCase(): SubscriptionHistoryUseCase =
        SubscriptionHistoryUseCase(provideMangoRepository)
    override fun provideSubscriptionPlanListUseCase(): SubscriptionPlanListUseCase =
        SubscriptionPlanListUseCase(provideMangoRepository)
    override fun provideSubscriptionPurchaseUseCase(): SubscriptionPurchaseUseCase =
        SubscriptionPurchaseUseCase(provideMangoRepository)

    /**
     * Handed only the DataStore wrapper. It receives neither the database nor the download-feature
     * repository, so whatever it clears is limited to what that wrapper reaches.
     */
    override fun provideClearAllLocallySavedDataUseCase(): ClearAllLocallySavedDataUseCase =
        ClearAllLocallySavedDataUseCase(provideDataStoreRepository)

    override fun provideAnnouncementClickUseCase(): AnnouncementClickUseCase =
        AnnouncementClickUseCase(provideMangoRepository)
    /**
     * Device listing gets only the auth repository, while the delete and logout device providers
     * below add the DataStore wrapper. The continue-login check takes all three repositories, like
     * the other sign-in flows.
     */
    override fun provideDeviceManagementListUseCase(): DeviceManagementListUseCase =
        DeviceManagementListUseCase(provideMangoAuthRepository)
    override fun provideCheckContinueLoginUseCase(): CheckContinueLoginUseCase =
        CheckContinueLoginUseCase(provideMangoAuthRepository,provideMangoRepository,provideDataStoreRepository)
    override fun provideDeleteDeviceManagementUseCase(): DeleteDeviceManagementUseCase =
        DeleteDeviceManagementUseCase(provideMangoAuthRepository,provideDataStoreRepository)
    override fun provideLogoutDeviceManagementUseCase(): LogoutDeviceManagementUseCase =
        LogoutDeviceManagementUseCase(provideMangoAuthRepository,provideDataStoreRepository)
}
