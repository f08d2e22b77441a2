/*
 * Turns a sub-profile deletion into a cold Flow: on collection it emits Loading, calls the
 * repository, then emits Success wrapping the AuthResult, or Error if useCaseHelper routes a
 * failure to its second lambda.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.data.remote.query.DeleteSubProfileQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoAuthRepository
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DeleteSubProfileUseCase(
	val repository: MangoAuthRepository,
	private val dataStoreRepository: DataStorePreferences
) {
	operator fun invoke(query: DeleteSubProfileQuery): Flow<Resource<AuthResult>> = flow {
		useCaseHelper({
			emit(Resource.Loading())
			val result = repository.deleteSubProfile(query)
			UtilMethods.logMethod("login1234_userModel", result)
			// Every branch below emits Success with the raw result, so collectors must read
			// successful and errorMessage themselves to tell the outcomes apart.
			if (result.successful) {
				emit(Resource.Success(data = result))
			} else if (result.errorMessage.equals("INVALID_TOKEN", ignoreCase = true)) {
				emit(Resource.Success(data = result))
			} else {
				emit(Resource.Success(data = result))
			}
		}, {
			UtilMethods.logMethod("login1234_2121_it", it)
			emit(Resource.Error(errorHandler = it))
		})
	}
}
