/*
 * Keeps the profile values being edited in a single Bundle held by a state flow.
 */
package ir.pritera.persianball.presenter.feature.profile

import android.os.Bundle
import ir.pritera.persianball.presenter.adapter.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class EditInfoViewModel : BaseViewModel() {
    /** Edited profile values, keyed by InfoType.type. */
    val editedInfo = MutableStateFlow(Bundle())
}
