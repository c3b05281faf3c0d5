/*
 * Common Fragment base for the app's screens; it adds nothing to Fragment.
 */
package ir.pritera.persianball.presenter.adapter

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment()
