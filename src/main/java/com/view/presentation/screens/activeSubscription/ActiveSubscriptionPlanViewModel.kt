/*
 * Loads the signed-in user, sub-profile and country code, then requests the active subscription
 * plans and, once those succeed, the subscription history. Every step is published through one
 * Compose state object that the screen observes. getUserData runs when the view model is created
 * and again on retry. It reads each stored value once, in sequence, and then hands off to the plan
 * request. Both requests share the user and country-code fields and write into the same loading
 * and error fields, so whichever result lands last decides what those fields show.
 */
package com.view.presentation.screens.activeSubscription

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.SubscriptionPlanListQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.useCases.ActiveSubscriptionPlanUseCase
import com.pelmebex.api.domain.useCases.GetCountryCodeUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.SubscriptionHistoryUseCase

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ActiveSubscriptionPlanViewModel(
    private val getUserDataUseCase: GetUserDataUseCase,
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val getCountryCodeUseCase: GetCountryCodeUseCase,
    private val activeSubscriptionPlanUseCase: ActiveSubscriptionPlanUseCase,
    private val subscriptionHistoryUseCase: SubscriptionHistoryUseCase
) : ViewModel() {

    /**
     * Filled by getUserData from the first value each source emits. A null mainUser makes either
     * request raise the not-logged-in dialog instead of calling the network.
     */
    private var mainUser: UserModel? = null
    private var selectedProfile: ProfileModel? = null

    /**
     * Each update copies the current state and changes only the named fields, so lists and dialog
     * flags set earlier survive later loading or error updates.
     */
    private val _pageState: MutableState<ActiveSubscriptionPageState> = mutableStateOf(ActiveSubscriptionPageState())
    val pageState: State<ActiveSubscriptionPageState> = _pageState
    /**
     * Empty until getUserData reads it. While it stays empty, neither request is sent.
     */
    private var userCountryCode = ""

    init {
        getUserData()
    }

    fun onEvent(event: ActiveSubscriptionPageEvent) {
        when (event) {
            is ActiveSubscriptionPageEvent.OnNotLoggedInDialogClicked -> {
                // Dialog events only clear their flag. Nothing here reloads data.
                _pageState.value = pageState.value.copy(showNotLoggedInDialog = false)
            }

            is ActiveSubscriptionPageEvent.OnInvalidProfileDialogCLicked -> {
                _pageState.value = pageState.value.copy(showInvalidProfileTokenDialog = false)
            }

            is ActiveSubscriptionPageEvent.OnRetryClick -> {
              // Retry reruns the whole chain, including the stored reads, so a sign-in or country
              // change since the last attempt is picked up.
              getUserData()
            }
        }
    }

    private fun getUserData() {
        viewModelScope.launch {
            _pageState.value = pageState.value.copy(isLoading = true)
            // first() suspends until the flow emits. If a source never emits, isLoading stays true
            // and no request is made.
            mainUser = getUserDataUseCase.invoke().first()
            selectedProfile = getSubProfileDataUseCase.invoke().first()
            userCountryCode = getCountryCodeUseCase.invoke().first()
            // Runs only after all three reads finish, so the plan and history requests see the
            // loaded user and country code. The plan list requests the history once it succeeds.
            getSubscriptionPlanList()
        }
    }

    private fun getSubscriptionPlanList() {
        val user = mainUser
        if(user != null){
            if(userCountryCode.isNotEmpty()){
                // Only the token goes into the query. The country code gates the call but is not
                // passed to it.
                activeSubscriptionPlanUseCase(query = SubscriptionPlanListQuery.build(token = user.token) )
                    .onEach {
                        when (it){
                            is Resource.Success -> {
                                // Null data becomes an empty list. The history is requested from
                                // inside each Success, so every successful plan emission starts
                                // another history collection.
                                _pageState.value = pageState.value.copy(isLoading = false, error = null, activeSubscriptionList = it.data ?: emptyList())
                                getSubscriptionHistory()
                            }

                            is Resource.Error -> {
                                _pageState.value = pageState.value.copy(isLoading = false, error = it.errorHandler)
                            }

                            is Resource.Loading -> {
                                _pageState.value = pageState.value.copy(isLoading = true)
                            }
                        }

                }.launchIn(viewModelScope)
            }
            else {
                // A user with an empty country code ends with isLoading false, no error, and
                // unchanged lists.
                _pageState.value = pageState.value.copy(isLoading = false)
            }
        }
        else {
            _pageState.value = pageState.value.copy(isLoading = false, showNotLoggedInDialog = true)
        }
    }

   private fun getSubscriptionHistory() {
       val user = mainUser
       if(user != null){
           // Unlike the plan request, an empty country code here has no else branch, so the state
           // is left as the plan Success set it.
           if(userCountryCode.isNotEmpty()){
               subscriptionHistoryUseCase(query = SubscriptionPlanListQuery.build(token = user.token) )
                   .onEach {
                       when (it){
                           is Resource.Success -> {
                               _pageState.value =
                                   pageState.value.copy(isLoading = false, error = null, subscriptionHistoryList = it.data ?: emptyList())
                           }

                           is Resource.Error -> {
                               // A history error sets the shared error field even though the plan
                               // list already loaded.
                               _pageState.value = pageState.value.copy(isLoading = false, error = it.errorHandler)
                           }

                           is Resource.Loading -> {
                               _pageState.value = pageState.value.copy(isLoading = true)
                           }
                       }

                   }.launchIn(viewModelScope)
           }
       }
       else {
           _pageState.value = pageState.value.copy(isLoading = false, showNotLoggedInDialog = true)
       }
   }

    /**
     * Reads only errorMessage from the AuthResult and touches only the invalid-token dialog flag.
     */
    private fun errorDialog(response: AuthResult) {
        when {
            // A null errorMessage counts as no match, and the match ignores case. Only an
            // INVALID_TOKEN message raises the invalid-token dialog; anything else hides it.
            response.errorMessage?.equals("INVALID_TOKEN", ignoreCase = true) ?: false -> {
                _pageState.value = pageState.value.copy(showInvalidProfileTokenDialog = true)
            }
            else -> _pageState.value = pageState.value.copy(showInvalidProfileTokenDialog = false)
        }
    }
}
