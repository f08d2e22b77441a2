/*
 * Exposes the device management list as a cold Flow: on collection it emits Loading, fetches the
 * model from the repository and emits it as Success, or emits Error from useCaseHelper's failure
 * lambda.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.DeviceManagementListQuery
import com.pelmebex.api.domain.models.DeviceManagementModel
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DeviceManagementListUseCase(
	val repository: MangoAuthRepository
) {
	operator fun invoke(query: DeviceManagementListQuery): Flow<Resource<DeviceManagementModel?>> =
		flow {
			useCaseHelper({
				emit(Resource.Loading())
				val model = repository.getDeviceManagementList(query)
				UtilMethods.logMethod("login1234_userModel", model)
				// Success may carry a null model, and nothing here checks for it.
				emit(Resource.Success(data = model))
			}, {
				UtilMethods.logMethod("login1234_2121_it", it)
				emit(Resource.Error(errorHandler = it))
			})
		}
}
