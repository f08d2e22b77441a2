/*
 * Drives a device-management screen. It loads the account's devices with a token, lets the user
 * log out or delete a single device, continue the login, or log out of the account, and publishes
 * all results through one Compose state object. Each action calls a use case that returns a flow
 * of Resource values (Loading, Success or Error). That flow is collected in viewModelScope, and
 * each emission is copied into _pageState. After a device logout or delete, the list is patched
 * locally rather than fetched again. The login and registration counts are then recomputed against
 * the server's limits to decide whether the continue button is enabled. Toast messages are cleared
 * shortly after they are set so each one shows once.
 */
package com.view.presentation.screens.deviceManagement

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.AuthorizePinQuery
import com.pelmebex.api.data.remote.query.DeviceManagementListQuery
import com.pelmebex.api.data.remote.query.LogoutQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.DeviceManagementItemModel
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.useCases.AuthorizedPinUseCase
import com.pelmebex.api.domain.useCases.CheckContinueLoginUseCase
import com.pelmebex.api.domain.useCases.ClearAllLocallySavedDataUseCase
import com.pelmebex.api.domain.useCases.DeleteDeviceManagementUseCase
import com.pelmebex.api.domain.useCases.DeviceManagementListUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.LogoutDeviceManagementUseCase
import com.pelmebex.api.domain.useCases.LogoutUseCase
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * mainToken, error, isFromSideMenu and tvActivationPin are screen arguments read throughout the
 * class. An empty mainToken makes getDeviceList and callLogoutApi do nothing. error is copied into
 * errorMessage on every successful list load. isFromSideMenu decides what happens when the user
 * acts on the current device.
 */
class DeviceManagementViewModel(
    val mainToken: String = "",
    val error: String = "",
    val isFromSideMenu: Boolean = false,
    val tvActivationPin: String = "",
    private val deviceManagementListUseCase: DeviceManagementListUseCase,
    private val deleteDeviceManagementUseCase: DeleteDeviceManagementUseCase,
    private val logoutDeviceManagementUseCase: LogoutDeviceManagementUseCase,
    private val checkContinueLoginUseCase: CheckContinueLoginUseCase,
    private val logoutUseCase: LogoutUseCase,
    private val clearAllLocallySavedDataUseCase: ClearAllLocallySavedDataUseCase,
    private val authorizedPinUseCase: AuthorizedPinUseCase,
    private val getUserDataUseCase: GetUserDataUseCase,
) : ViewModel() {

    /**
     * The state starts with isFromSideMenu and tvActivationPin already set, so the UI sees them
     * before the list arrives. Every later update is a copy of the current value, so any field not
     * named in a copy keeps its previous value.
     */
    private val _pageState: MutableState<DeviceManagementPageState> =
        mutableStateOf(DeviceManagementPageState(isFromSideMenu = isFromSideMenu, tvActivationPin = tvActivationPin))
    /**
     * Read-only view for the UI. All writes go through _pageState inside this class.
     */
    val pageState: State<DeviceManagementPageState> = _pageState
    /**
     * Holds only the list-loading collection, so a retry can cancel the running load before
     * starting a new one. The other actions launch their flows without keeping a Job, so nothing
     * here cancels them.
     */
    private var dataJob: Job? = null
    /**
     * Recomputed after each successful device logout or delete. A device counts as logged in when
     * its key is non-empty.
     */
    private var numberOfLoginDevices = 0
    /**
     * A device counts as registered when its deviceId is non-empty. This count is recomputed
     * together with numberOfLoginDevices.
     */
    private var numberOfRegisteredDevices = 0

    /**
     * The list starts loading as soon as the ViewModel is created, before any event arrives.
     */
    init {
        getDeviceList()
    }

    /**
     * Single entry point for UI actions. Each event either starts one of the private calls below
     * or edits the state directly.
     */
    fun onEvent(event: DeviceManagementPageEvent) {
        when (event) {
            is DeviceManagementPageEvent.OnDeviceDeleteClicked -> {
                // Deleting removes the device from the shown list entirely.
                callDeviceDelete(event.model)
            }

            DeviceManagementPageEvent.OnContinueClicked -> {
                // Continue sends the current token and leaves the next step to whatever authResult
                // comes back.
                callContinueApi()
            }

            DeviceManagementPageEvent.OnLogoutClicked -> {
                // Logs out of the whole account rather than one device.
                callLogoutApi()
            }

            is DeviceManagementPageEvent.OnDeviceLogoutClicked -> {
                // Logging out a device keeps it in the list and only clears its login key.
                callDeviceLogout(event.model)
            }

            DeviceManagementPageEvent.OnRetryClick -> {
                // Restarts the list load. getDeviceList cancels any load already in progress
                // first.
                getDeviceList()
            }

            DeviceManagementPageEvent.ResetAuthResult -> {
                // The UI sends this after it has handled authResult, so the same result is
                // not acted on twice.
                _pageState.value = _pageState.value.copy(authResult = null)
            }

            // Dismissing the TV login dialog clears the result, the dialog flag and the pin in one
            // copy, so the dialog cannot reopen from leftover state.
            DeviceManagementPageEvent.OnTVLoginConfirmationDialogClicked -> {
                _pageState.value = _pageState.value.copy(
                    authResult = null,
                    showTVLoginSuccessConfirmationDialog = false,
                    tvActivationPin = ""
                )
            }
        }
    }

    /**
     * Loads the device list and maps each Resource emission to loading, data or error state.
     */
    private fun getDeviceList() {
        // The cancel runs before the token check, so even with an empty token any earlier list
        // collection is stopped.
        dataJob?.cancel()
        // With no token, no request is made and pageState is left untouched.
        if (mainToken.isNotEmpty()) {
            val body = DeviceManagementListQuery(mainToken = mainToken)
            // launchIn collects the flow in viewModelScope, so collection stops when the ViewModel
            // is cleared. The returned Job is kept so the next call can cancel it.
            dataJob = deviceManagementListUseCase(body).onEach { response ->
                when (response) {
                    is Resource.Success -> {
                        // A successful load replaces the whole device model, clears error and
                        // re-applies the constructor's error text and side-menu flag.
                        _pageState.value =
                            _pageState.value.copy(
                                isLoading = false,
                                deviceManagementModel = response.data,
                                error = null,
                                errorMessage = error,
                                isFromSideMenu = isFromSideMenu
                            )
                    }

                    is Resource.Error -> {
                        // On error, only the loading flag and error change, so a previously loaded
                        // device list stays on screen.
                        _pageState.value =
                            _pageState.value.copy(isLoading = false, error = response.errorHandler)
                    }

                    is Resource.Loading -> {
                        // Loading clears the old error, so a retry hides the error view while the
                        // request runs.
                        _pageState.value = _pageState.value.copy(isLoading = true, error = null)
                    }

                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Logs the user out of the account when a token is present. It reports completion only through
     * hasLogoutSuccessfully.
     */
    private fun callLogoutApi() {
        if (mainToken.isNotEmpty()) {
            val body = LogoutQuery(mainToken)
            UtilMethods.logMethod("login1234_query", body)
            // This collection is not stored, so each logout tap starts an independent request.
            logoutUseCase(body).onEach { response ->
                when (response) {
                    is Resource.Success -> {
                        val authResult = response.data
                        UtilMethods.logMethod("login1234_authResult", response.data)
                        if (authResult != null) {
                            // hasLogoutSuccessfully is set only when the response body is non-null.
                            _pageState.value = _pageState.value.copy(showProgressDialog = false, hasLogoutSuccessfully = true)
                        }
                    }

                    is Resource.Error -> {
                        // A failed logout also drops the device list model and shows the error,
                        // and hides the progress dialog.
                        _pageState.value =
                            _pageState.value.copy(
                                showProgressDialog = false,
                                deviceManagementModel = null,
                                error = response.errorHandler
                            )
                    }

                    is Resource.Loading -> {
                        // Only the progress dialog is shown while the logout is in flight. The
                        // error is not reset here.
                        _pageState.value = _pageState.value.copy(showProgressDialog = true)
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Unlike the list and logout calls, this one has no empty-token check. The query carries only
     * mainToken.
     */
    private fun callContinueApi() {
        val body = DeviceManagementListQuery(mainToken = mainToken)
        UtilMethods.logMethod("login1234_query", body)
        // The result is handed to the UI through authResult. The UI then sends ResetAuthResult
        // once it has acted on it.
        checkContinueLoginUseCase(body).onEach { response ->
            when (response) {
                is Resource.Success -> {
                    val authResultModel = response.data
                    UtilMethods.logMethod("login1234_authResultModel", response.data)
                    // authResult is stored whether or not it reports success, so the UI decides
                    // what a failed result means.
                    _pageState.value = _pageState.value.copy(
                        showProgressDialog = false,
                        authResult = authResultModel
                    )
                }

                is Resource.Error -> {
                    // A transport error is turned into an AuthResult with successful = false and
                    // the handler's dynamic message. The UI can therefore handle both failure
                    // kinds through authResult. The device list model is cleared as well.
                    _pageState.value =
                        _pageState.value.copy(
                            showProgressDialog = false,
                            deviceManagementModel = null,
                            error = response.errorHandler,
                            authResult = AuthResult(
                                successful = false,
                                errorMessage = response.errorHandler?.dynamicMessage
                            )
                        )

                }

                is Resource.Loading -> {
                    // Loading clears the previous authResult, so an earlier result cannot
                    // trigger navigation again.
                    _pageState.value = _pageState.value.copy(
                        showProgressDialog = true,
                        error = null,
                        authResult = null
                    )
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Logs out one device. A null model is ignored. The request body carries that device's key
     * with the main token.
     */
    private fun callDeviceLogout(model: DeviceManagementItemModel?) {
        UtilMethods.logMethod("new12121_old", model)
        if (model != null) {

            val body = DeviceManagementListQuery(key = model.key, mainToken = mainToken)
            // Loading shows the progress dialog. Success patches the list locally. Error clears
            // the list model and shows the error.
            logoutDeviceManagementUseCase(body).onEach { response ->
                when (response) {
                    is Resource.Success -> {
                        UtilMethods.logMethod("okhttp_fav123_", response.data)
                        // A success with null data changes no state, so showProgressDialog stays as
                        // Loading left it.
                        response.data?.let { deviceManagementModel ->
                            if (deviceManagementModel.successful) {
                                // The logged-out device stays in the list, only its login key is cleared
                                val newList =
                                    _pageState.value.deviceManagementModel?.data?.map { deviceManagementItemModel ->
                                        if (deviceManagementItemModel.deviceId == model.deviceId) {
                                            // Clearing key is what makes this device stop counting
                                            // toward numberOfLoginDevices below.
                                            deviceManagementItemModel.copy(key = "")
                                        } else {
                                            deviceManagementItemModel
                                        }
                                    } ?: emptyList()
                                // If no device model has been loaded, newModel is null, and the
                                // state's model stays null after the copy.
                                val newModel =
                                    _pageState.value.deviceManagementModel?.copy(data = newList)
                                UtilMethods.logMethod(
                                    "okhttp_device1212_newModel",
                                    newModel
                                )
                                // For example, keys ["a", "", "b"] after the patch give 2
                                // logged-in devices. Three non-empty deviceIds give 3 registered
                                // devices.
                                numberOfLoginDevices =
                                    newList.count { it.key.isNotEmpty() }
                                numberOfRegisteredDevices =
                                    newList.count { it.deviceId.isNotEmpty() }
                                UtilMethods.logMethod(
                                    "okhttp_device1212_numberOfLoginDevices",
                                    numberOfLoginDevices
                                )
                                UtilMethods.logMethod(
                                    "okhttp_device1212_numberOfRegisteredDevices",
                                    numberOfRegisteredDevices
                                )
                                // The limits come from the loaded model. A missing model or limit
                                // becomes 0, which makes the >= checks below true and disables the
                                // button.
                                val maxNumberOfRegisteredDevices =
                                    _pageState.value.deviceManagementModel?.maxAllowedDevices?.toInt()
                                        ?: 0
                                val maxNumberOfLoginDevices =
                                    _pageState.value.deviceManagementModel?.maxAllowedLogin?.toInt()
                                        ?: 0
                                UtilMethods.logMethod(
                                    "okhttp_device1212_maxNumberOfRegisteredDevices",
                                    maxNumberOfRegisteredDevices
                                )
                                UtilMethods.logMethod(
                                    "okhttp_device1212_maxNumberOfLoginDevices",
                                    maxNumberOfLoginDevices
                                )
                                // The current device is found only when deviceId, deviceName and
                                // platform "android" all match the values held on
                                // MangoApplication.
                                val findCurrentDevice =
                                    newList.find { it.deviceId == MangoApplication.deviceID && it.deviceName == MangoApplication.deviceName && it.platform == "android" }
                                UtilMethods.logMethod(
                                    "okhttp_device1212_findCurrentDevice",
                                    findCurrentDevice
                                )
                                // The current device counts as registered only if it is in the
                                // list and its channelUserDeviceId is non-empty. If it is not
                                // found, this is false.
                                val isCurrentDeviceRegistered =
                                    findCurrentDevice?.channelUserDeviceId?.isNotEmpty() == true
                                UtilMethods.logMethod(
                                    "okhttp_device1212_isCurrentDeviceRegistered",
                                    isCurrentDeviceRegistered
                                )
                                // The button is disabled when registration is full and this device
                                // is not yet registered, or when login is full. For example, with
                                // 3 registered, max 3 and this device unregistered, it is
                                // disabled. With 2 logged in, max 3 and this device registered, it
                                // is enabled.
                                val shouldEnableContinueButton =
                                    !((numberOfRegisteredDevices >= maxNumberOfRegisteredDevices && !isCurrentDeviceRegistered) || (numberOfLoginDevices >= maxNumberOfLoginDevices))
                                UtilMethods.logMethod(
                                    "okhttp_device1212_shouldEnableContinueButton",
                                    shouldEnableContinueButton
                                )
                                // This checks the device the user tapped, not the patched list, to
                                // tell whether they acted on this phone.
                                val isActionPerformOnCurrentDevice =
                                    model.deviceId == MangoApplication.deviceID && model.deviceName == MangoApplication.deviceName && model.platform == "android"
                                UtilMethods.logMethod(
                                    "okhttp_device1212_isActionPerformOnCurrentDevice",
                                    isActionPerformOnCurrentDevice
                                )
                                // Acting on this phone from the side menu clears local data, which
                                // then sets hasLogoutSuccessfully. In that branch the list, toast
                                // and button state are not updated here.
                                if (isActionPerformOnCurrentDevice) {
                                    if (isFromSideMenu) {
                                        clearAllLocallySavedData()
                                    } else {
                                        // Outside the side menu, the screen stays open with the
                                        // patched list, a success toast and the recomputed button
                                        // state.
                                        _pageState.value = _pageState.value.copy(
                                            showProgressDialog = false,
                                            deviceManagementModel = newModel,
                                            toastMessage = deviceManagementModel.successMessage,
                                            shouldEnableContinueButton = shouldEnableContinueButton
                                        )
                                    }
                                } else {
                                    // Acting on another device always updates the list in place,
                                    // whatever the entry point.
                                    _pageState.value = _pageState.value.copy(
                                        showProgressDialog = false,
                                        deviceManagementModel = newModel,
                                        toastMessage = deviceManagementModel.successMessage,
                                        shouldEnableContinueButton = shouldEnableContinueButton
                                    )
                                }
                                // toastMessage carries the success message too. It is cleared
                                // after 500 ms so the toast shows once and does not reappear on
                                // recomposition.
                                clearToastState()
                            } else {
                                // The server answered but reported failure. The list is left
                                // unchanged and its errorMessage is shown as a toast.
                                _pageState.value = _pageState.value.copy(
                                    showProgressDialog = false,
                                    toastMessage = deviceManagementModel.errorMessage,
                                )
                                // Clears that error toast after the same delay as the success
                                // toast.
                                clearToastState()
                            }
                        }
                    }

                    is Resource.Error -> {
                        // A transport error drops the device list model and shows the error view.
                        _pageState.value =
                            _pageState.value.copy(
                                showProgressDialog = false,
                                deviceManagementModel = null,
                                error = response.errorHandler
                            )
                    }

                    is Resource.Loading -> {
                        // Loading only shows the progress dialog. The list stays visible
                        // underneath.
                        _pageState.value = _pageState.value.copy(showProgressDialog = true)

                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Deletes one device. A null model is ignored. The server identifies the device by
     * channelUserDeviceId, not by key.
     */
    private fun callDeviceDelete(model: DeviceManagementItemModel?) {
        UtilMethods.logMethod("new12121_old", model)
        if (model != null) {

            val body = DeviceManagementListQuery(id = model.channelUserDeviceId, mainToken = mainToken)
            // Follows the same flow and state rules as callDeviceLogout. Only the body and the
            // list update differ.
            deleteDeviceManagementUseCase(body).onEach { response ->
                when (response) {
                    is Resource.Success -> {
                        UtilMethods.logMethod("okhttp_fav123_", response.data)
                        response.data?.let { deviceManagementModel ->
                            if (deviceManagementModel.successful) {
                                // Every entry with the tapped deviceId is removed, so duplicates
                                // of that id go too. With no loaded list the result is empty.
                                val newList = _pageState.value.deviceManagementModel?.data?.filter {
                                    it.deviceId != model.deviceId
                                } ?: mutableListOf()
                                val newModel =
                                    _pageState.value.deviceManagementModel?.copy(data = newList)
                                UtilMethods.logMethod(
                                    "okhttp_device1212_newModel",
                                    newModel
                                )
                                // After removal both counts fall. For example, deleting one
                                // logged-in device from 3 registered and 2 logged in leaves 2 and
                                // 1.
                                numberOfLoginDevices =
                                    newList.count { it.key.isNotEmpty() }
                                numberOfRegisteredDevices =
                                    newList.count { it.deviceId.isNotEmpty() }
                                UtilMethods.logMethod(
                                    "okhttp_device1212_numberOfLoginDevices",
                                    numberOfLoginDevices
                                )
                                UtilMethods.logMethod(
                                    "okhttp_device1212_numberOfRegisteredDevices",
                                    numberOfRegisteredDevices
                                )
                                // Limits default to 0 when missing, the same as in
                                // callDeviceLogout.
                                val maxNumberOfRegisteredDevices =
                                    _pageState.value.deviceManagementModel?.maxAllowedDevices?.toInt()
                                        ?: 0
                                val maxNumberOfLoginDevices =
                                    _pageState.value.deviceManagementModel?.maxAllowedLogin?.toInt()
                                        ?: 0
                                UtilMethods.logMethod(
                                    "okhttp_device1212_maxNumberOfRegisteredDevices",
                                    maxNumberOfRegisteredDevices
                                )
                                UtilMethods.logMethod(
                                    "okhttp_device1212_maxNumberOfLoginDevices",
                                    maxNumberOfLoginDevices
                                )
                                // The current device is matched on deviceId, deviceName and
                                // platform, as in callDeviceLogout. If this phone was just
                                // deleted, it is not found.
                                val findCurrentDevice =
                                    newList.find { it.deviceId == MangoApplication.deviceID && it.deviceName == MangoApplication.deviceName && it.platform == "android" }
                                UtilMethods.logMethod(
                                    "okhttp_device1212_findCurrentDevice",
                                    findCurrentDevice
                                )
                                // False when this phone is not in the list or has no
                                // channelUserDeviceId.
                                val isCurrentDeviceRegistered =
                                    findCurrentDevice?.channelUserDeviceId?.isNotEmpty() == true
                                UtilMethods.logMethod(
                                    "okhttp_device1212_isCurrentDeviceRegistered",
                                    isCurrentDeviceRegistered
                                )
                                // Same enabling rule as callDeviceLogout, applied to the list
                                // after deletion.
                                val shouldEnableContinueButton =
                                    !((numberOfRegisteredDevices >= maxNumberOfRegisteredDevices && !isCurrentDeviceRegistered) || (numberOfLoginDevices >= maxNumberOfLoginDevices))
                                UtilMethods.logMethod(
                                    "okhttp_device1212_shouldEnableContinueButton",
                                    shouldEnableContinueButton
                                )
                                // This is true when the user deleted this phone's own entry.
                                val isActionPerformOnCurrentDevice =
                                    model.deviceId == MangoApplication.deviceID && model.deviceName == MangoApplication.deviceName && model.platform == "android"
                                UtilMethods.logMethod(
                                    "okhttp_device1212_isActionPerformOnCurrentDevice",
                                    isActionPerformOnCurrentDevice
                                )
                                // Deleting this phone from the side menu ends the session through
                                // clearAllLocallySavedData instead of updating the list.
                                if (isActionPerformOnCurrentDevice) {
                                    if (isFromSideMenu) {
                                        clearAllLocallySavedData()
                                    } else {
                                        _pageState.value = _pageState.value.copy(
                                            showProgressDialog = false,
                                            deviceManagementModel = newModel,
                                            toastMessage = deviceManagementModel.successMessage,
                                            shouldEnableContinueButton = shouldEnableContinueButton
                                        )
                                    }
                                } else {
                                    // Any other deletion shows the shortened list, the success
                                    // toast and the recomputed button state.
                                    _pageState.value = _pageState.value.copy(
                                        showProgressDialog = false,
                                        deviceManagementModel = newModel,
                                        toastMessage = deviceManagementModel.successMessage,
                                        shouldEnableContinueButton = shouldEnableContinueButton
                                    )
                                }
                                // Schedules the toast to be cleared after 500 ms.
                                clearToastState()
                            } else {
                                // The server reported failure, so the list is kept and only the
                                // error toast is shown.
                                _pageState.value = _pageState.value.copy(
                                    showProgressDialog = false,
                                    toastMessage = deviceManagementModel.errorMessage,
                                )
                                clearToastState()
                            }
                        }
                    }

                    is Resource.Error -> {
                        // A transport error clears the list model and exposes the error for the
                        // error view.
                        _pageState.value =
                            _pageState.value.copy(
                                showProgressDialog = false,
                                deviceManagementModel = null,
                                error = response.errorHandler
                            )
                    }

                    is Resource.Loading -> {
                        // Loading shows the progress dialog. The error and list fields are left as
                        // they were.
                        _pageState.value = _pageState.value.copy(showProgressDialog = true)

                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    private fun callTVAuthorizationApi(userModel: UserModel? = null) {
        if (tvActivationPin.isNotEmpty()) {
            viewModelScope.launch {
                getUserDataUseCase().first()?.let { userDataModel ->

                    val body = AuthorizePinQuery(pin = tvActivationPin, token = userDataModel.token)
                    UtilMethods.logMethod("login1234_query", body)
                    authorizedPinUseCase(body, userDataModel).onEach { response ->
                        when (response) {
                            is Resource.Success -> {
                                val authResultModel = response.data
                                UtilMethods.logMethod("login1234_authResultModel", response.data)
                                // The pin is cleared after one attempt whatever the outcome.
                                // showTVLoginSuccessConfirmationDialog is true only when the result is present and
                                // successful.
                                _pageState.value = _pageState.value.copy(
                                    showProgressDialog = false,
                                    authResult = authResultModel,
                                    tvActivationPin = "",
                                    showTVLoginSuccessConfirmationDialog = authResultModel?.successful == true
                                )
                            }

                            is Resource.Error -> {
                                _pageState.value = _pageState.value.copy(
                                    showProgressDialog = false,
                                    authResult = AuthResult(
                                        successful = false,
                                        errorMessage = response.errorHandler?.dynamicMessage
                                    ),
                                    tvActivationPin = ""
                                )
                            }

                            is Resource.Loading -> {
                                _pageState.value = _pageState.value.copy(showProgressDialog = true)
                            }
                        }
                    }.launchIn(viewModelScope)
                }
            }
        }
    }

    /**
     * Runs the local data clear, showing progress while it works. It is reached from a device
     * logout or delete on this phone when the screen was opened from the side menu.
     */
    private fun clearAllLocallySavedData() {
        clearAllLocallySavedDataUseCase().onEach { response ->
            when (response) {
                is Resource.Success -> {
                    // Success and error both set hasLogoutSuccessfully, so the user is logged out of the UI
                    // even if clearing local data fails.
                    _pageState.value = _pageState.value.copy(showProgressDialog = false, hasLogoutSuccessfully = true)
                }

                is Resource.Error -> {

                    // On error, the same state is set as on success.
                    _pageState.value =
                        _pageState.value.copy(showProgressDialog = false, hasLogoutSuccessfully = true)
                }

                is Resource.Loading -> {
                    // Shows the progress dialog while local data is being cleared.
                    _pageState.value = _pageState.value.copy(showProgressDialog = true)
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Each call launches its own delayed coroutine. After 500 ms it sets whatever toastMessage is
     * current at that moment to null.
     */
    private fun clearToastState() {
        viewModelScope.launch {
            delay(500)
            _pageState.value =
                _pageState.value.copy(toastMessage = null)
        }
    }

    private fun errorDialog(auth: AuthResult) {
        if (auth.errorMessage != null && auth.errorMessage.equals(
                "INVALID_TOKEN", ignoreCase = true
            )
        ) {
            _pageState.value = _pageState.value.copy(showProgressDialog = false)
        } else {
            _pageState.value = _pageState.value.copy(showProgressDialog = false)
        }
    }

}
