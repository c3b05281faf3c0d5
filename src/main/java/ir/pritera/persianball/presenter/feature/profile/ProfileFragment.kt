/*
 * Inflates the profile screen and ties its save button to a PersonalInfoViewModel scoped to this
 * fragment.
 */
package ir.pritera.persianball.presenter.feature.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import ir.pritera.persianball.R
import ir.pritera.persianball.presenter.adapter.BaseFragment
import ir.pritera.persianball.presenter.feature.profile.personalInformation.PersonalInfoViewModel

/** The parent of PersonalInformationFragment, owning their PersonalInfoViewModel. */
@AndroidEntryPoint(BaseFragment::class)
class ProfileFragment : Hilt_ProfileFragment() {

    /**
     * The view model is created lazily on first access, and here the first access is the first
     * save click.
     */
    private val personalInfoViewModel: PersonalInfoViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        // The click only starts the save; its Loading and final result arrive later on the view
        // model's saveResult flow.
        view.findViewById<View>(R.id.saveButton).setOnClickListener { personalInfoViewModel.save() }
        return view
    }
}
