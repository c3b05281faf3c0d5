/*
 * Loads and saves the user's profile through ProfileRepository and remembers the server's latest
 * copy in ProfileCache, a singleton that outlives this view model. getProfile feeds profileState.
 * save sends personalInfo and reports progress and outcome on saveResult.
 */
package ir.pritera.persianball.presenter.feature.profile.personalInformation

import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.pritera.persianball.presenter.adapter.BaseViewModel
import ir.pritera.persianball.presenter.feature.message.ProfileRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.PersonalInfo
import unnamed.Resource

/** The profile as the server last gave it, kept for the app's lifetime. */
@Singleton
class ProfileCache @Inject constructor() {
    var profile: PersonalInfo? = null
}

@HiltViewModel
class PersonalInfoViewModel @Inject constructor(
    private val profileRepository: ProfileRepository,
    val cache: ProfileCache
) : BaseViewModel() {

    val profileState = MutableStateFlow<PersonalInfo?>(null)
    val profileFlow = profileState.asStateFlow()

    var personalInfo = PersonalInfo()

    private val _saveResult = MutableSharedFlow<Resource<PersonalInfo>>()
    val saveResult = _saveResult.asSharedFlow()

    suspend fun getProfile() {
        // A null profile means the request failed, and it leaves both the cache and profileState
        // untouched.
        profileRepository.getProfile()?.let {
            cache.profile = it
            profileState.value = it
        }
    }

    fun save() {
        viewModelScope.launch {
            // saveResult has no replay, so both emissions reach only the collectors that are
            // active at that moment.
            _saveResult.emit(Resource.Loading)
            val result = profileRepository.saveProfile(personalInfo)
            // The cache takes the server's returned copy only when the save succeeds.
            if (result is Resource.Success) cache.profile = result.data
            _saveResult.emit(result)
        }
    }
}
