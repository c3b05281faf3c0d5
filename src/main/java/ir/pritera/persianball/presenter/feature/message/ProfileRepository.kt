/*
 * Reaches the server through Api for push messages and the profile, and turns every result or
 * exception into a returned value instead of throwing.
 */
package ir.pritera.persianball.presenter.feature.message

import unnamed.Api
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import unnamed.PersonalInfo
import unnamed.Resource

@Singleton
class ProfileRepository @Inject constructor(private val api: Api) {

    /**
     * This is a cold flow: each collection makes one request and emits exactly one value. A
     * non-2xx reply gives Error with the HTTP status message, a 2xx reply with no body gives
     * Empty, and a thrown exception gives Exception.
     */
    fun fetchMessages(): Flow<ApiResponse<MessagesResponse?>> = flow {
        val response = try {
            val result = api.messages()
            val body = result.body()
            when {
                !result.isSuccessful -> ApiResponse.Error(result.message())
                body == null -> ApiResponse.Empty
                else -> ApiResponse.Success(body)
            }
        } catch (e: Exception) {
            ApiResponse.Exception(e)
        }
        emit(response)
    }

    /** Null when the server can't be reached or answers with an error. */
    suspend fun getProfile(): PersonalInfo? = runCatching { api.profile() }.getOrNull()

    suspend fun saveProfile(info: PersonalInfo): Resource<PersonalInfo> = try {
        Resource.Success(api.saveProfile(info))
    } catch (e: Exception) {
        Resource.Error(e.message)
    }
}
