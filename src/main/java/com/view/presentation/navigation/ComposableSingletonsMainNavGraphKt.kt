/*
 * Supplies the composable bodies that navigation destinations render, each taking the animation
 * scope and back-stack entry, and invoked by Compose with a Composer and an Int of change flags.
 * Every non-empty body follows the same order: remember a constructor lambda that pulls use cases
 * from MangoApplication.appModule, pass it to viewModelFactory for a Factory, read the current
 * ViewModelStoreOwner, choose that owner's default creation extras, then call viewModel() for one
 * class. The owner's store is the shared state: an instance created on first composition is
 * returned on later ones, so a factory matters only while the store lacks that class. The
 * cast-detail body first reads its "castID" argument.
 */
package com.view.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.remember
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider.Factory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry

import com.pelmebex.api.MangoApplication
import com.pelmebex.api.common.viewModelFactory
import com.view.presentation.screens.castDetail.CastDetailViewModel
import com.view.presentation.screens.catchup.CatchupViewModel
import com.view.presentation.screens.myHistory.MyHistoryViewModel
import com.view.presentation.screens.show.ShowRadioPageViewModel
import com.view.presentation.screens.show.ShowTVPageViewModel

/**
 * Route composables of the main navigation graph. Each one only obtains the
 * view models of its route from the current ViewModelStoreOwner. MainNavGraph.kt's catch-up,
 * show, history, help and cast-detail routes hold the same bodies; this object is named after
 * its file because the Compose compiler generates ComposableSingletons$MainNavGraphKt itself.
 */
@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsMainNavGraphKt {

  /**
   * Catch-up destination; the cast matches how Compose calls a two-parameter composable lambda,
   * with the Composer and change flags appended, which is why the object suppresses unchecked
   * casts.
   */
  internal val `lambda$1839000471`: Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> =
      composableLambdaInstance(1839000471, false, @Composable { _: AnimatedContentScope, it: NavBackStackEntry ->
          //  Catchup 
          val catchupViewModelFactory: Factory = viewModelFactory(remember {
              { CatchupViewModel(MangoApplication.appModule.provideLiveChannelUseCase(), MangoApplication.appModule.provideCatchupUseCase()) }
          })
          // checkNotNull throws IllegalStateException with this message when the composition
          // provides no owner, so the route cannot render outside a ViewModelStoreOwner.
          val catchupLocalViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
              "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
          }
          // Owners implementing HasDefaultViewModelProviderFactory supply their default extras to
          // the created view model; any other owner gets CreationExtras.Empty.
          val catchupDefaultExtras: CreationExtras =
              if (catchupLocalViewModelStoreOwner is HasDefaultViewModelProviderFactory) catchupLocalViewModelStoreOwner.defaultViewModelCreationExtras
              else CreationExtras.Empty
          // With a null key, the default key is derived from the class, so repeated compositions
          // under one owner get the single stored CatchupViewModel and the factory runs only when
          // the store lacks it.
          val catchupViewModel: CatchupViewModel = viewModel(
              CatchupViewModel::class.java,
              catchupLocalViewModelStoreOwner,
              null,
              catchupViewModelFactory,
              catchupDefaultExtras,
          )
      }) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>

  /**
   * TV and radio show pages share one body and one owner; because the two classes differ, their
   * default keys differ and both instances sit side by side in the same store.
   */
  internal val `lambda$_2007500389`: Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> =
      composableLambdaInstance(-2007500389, false, @Composable { _: AnimatedContentScope, it: NavBackStackEntry ->
          //  TV and radio show pages 
          val showTvViewModelFactory: Factory = viewModelFactory(remember {
              { ShowTVPageViewModel(MangoApplication.appModule.provideGetSubProfileDataUseCase(), MangoApplication.appModule.provideLiveChannelUseCase(), MangoApplication.appModule.provideCategoriesUseCase(), MangoApplication.appModule.provideShowByGenreUseCase()) }
          })
          // The owner is read again for each view model; within one composition both reads yield
          // the same owner.
          val showTvLocalViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
              "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
          }
          val showTvDefaultExtras: CreationExtras =
              if (showTvLocalViewModelStoreOwner is HasDefaultViewModelProviderFactory) showTvLocalViewModelStoreOwner.defaultViewModelCreationExtras
              else CreationExtras.Empty
          val showTvViewModel: ShowTVPageViewModel = viewModel(
              ShowTVPageViewModel::class.java,
              showTvLocalViewModelStoreOwner,
              null,
              showTvViewModelFactory,
              showTvDefaultExtras,
          )
          // The radio constructor takes nine use cases from appModule; remember without keys keeps
          // this lambda across recompositions at this call site.
          val showRadioViewModelFactory: Factory = viewModelFactory(remember {
              { ShowRadioPageViewModel(MangoApplication.appModule.provideMangoAnalyticsUseCase(), MangoApplication.appModule.provideGetSubProfileDataUseCase(), MangoApplication.appModule.provideLiveChannelUseCase(), MangoApplication.appModule.provideLiveChannelDetailUseCase(), MangoApplication.appModule.provideBlockListUseCase(), MangoApplication.appModule.provideDynamicApiUseCase(), MangoApplication.appModule.provideGetCountryCodeUseCase(), MangoApplication.appModule.provideCheckGeoBlockUseCase(), MangoApplication.appModule.provideCheckDigitalRightsUseCase()) }
          })
          val showRadioLocalViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
              "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
          }
          val showRadioDefaultExtras: CreationExtras =
              if (showRadioLocalViewModelStoreOwner is HasDefaultViewModelProviderFactory) showRadioLocalViewModelStoreOwner.defaultViewModelCreationExtras
              else CreationExtras.Empty
          // Same owner but a different class, so this call neither replaces nor returns the
          // ShowTVPageViewModel above.
          val showRadioViewModel: ShowRadioPageViewModel = viewModel(
              ShowRadioPageViewModel::class.java,
              showRadioLocalViewModelStoreOwner,
              null,
              showRadioViewModelFactory,
              showRadioDefaultExtras,
          )
      }) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>

  /**
   * History destination, building a MyHistoryViewModel from the profile-data, watch-history and
   * remove-watch-history use cases with the same owner and extras steps as catch-up.
   */
  internal val `lambda$1697876009`: Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> =
      composableLambdaInstance(1697876009, false, @Composable { _: AnimatedContentScope, it: NavBackStackEntry ->
          val historyViewModelFactory: Factory = viewModelFactory(remember {
              { MyHistoryViewModel(MangoApplication.appModule.provideGetSubProfileDataUseCase(), MangoApplication.appModule.provideWatchHistoryUseCase(), MangoApplication.appModule.provideRemoveWatchHistoryUseCase()) }
          })
          val historyLocalViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
              "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
          }
          val historyDefaultExtras: CreationExtras =
              if (historyLocalViewModelStoreOwner is HasDefaultViewModelProviderFactory) historyLocalViewModelStoreOwner.defaultViewModelCreationExtras
              else CreationExtras.Empty
          val historyViewModel: MyHistoryViewModel = viewModel(
              MyHistoryViewModel::class.java,
              historyLocalViewModelStoreOwner,
              null,
              historyViewModelFactory,
              historyDefaultExtras,
          )
      }) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>

  // Route without content
  internal val `lambda$_1186999636`: Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> =
      composableLambdaInstance(-1186999636, false, @Composable { _: AnimatedContentScope, it: NavBackStackEntry ->
      }) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>

  /**
   * Cast-detail destination; unlike the others, it reads an argument from the back-stack entry
   * before building its factory.
   */
  internal val `lambda$_419451450`: Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> =
      composableLambdaInstance(-419451450, false, @Composable { _: AnimatedContentScope, backStackEntry: NavBackStackEntry ->
          //  Cast detail (needs castID argument) 
          val performerArgs = backStackEntry.arguments
          // When the entry has no arguments bundle, or the bundle lacks "castID", the empty string
          // is passed to the constructor instead of failing.
          val performerCastID = performerArgs?.getString("castID") ?: ""
          // Keying remember on the ID rebuilds the constructor lambda when the ID changes, but
          // viewModel() still returns an already stored CastDetailViewModel under the default key,
          // so the new lambda is used only when the store is empty.
          val performerViewModelFactory: Factory = viewModelFactory(remember(performerCastID) {
              { CastDetailViewModel(performerCastID, MangoApplication.appModule.provideCastDetailUseCase(), MangoApplication.appModule.provideGetSubProfileDataUseCase()) }
          })
          val performerLocalViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
              "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
          }
          val performerDefaultExtras: CreationExtras =
              if (performerLocalViewModelStoreOwner is HasDefaultViewModelProviderFactory) performerLocalViewModelStoreOwner.defaultViewModelCreationExtras
              else CreationExtras.Empty
          // Example: the first composition with castID "42" creates the view model through the
          // factory; recomposing with the same entry returns that instance without calling the
          // factory again.
          val performerViewModel: CastDetailViewModel = viewModel(
              CastDetailViewModel::class.java,
              performerLocalViewModelStoreOwner,
              null,
              performerViewModelFactory,
              performerDefaultExtras,
          )
      }) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
}
