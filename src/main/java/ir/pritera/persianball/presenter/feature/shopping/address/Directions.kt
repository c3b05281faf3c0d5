/*
 * Navigation actions of the address screens. Each one goes to a fixed destination with no
 * arguments and is handed to a NavController's navigate.
 */
package ir.pritera.persianball.presenter.feature.shopping.address

import androidx.navigation.ActionOnlyNavDirections
import ir.pritera.persianball.R

object NearestAddressFragmentDirections {
    fun actionNearestAddressFragmentToRegisterAddressFragment() =
        ActionOnlyNavDirections(R.id.registerAddressFragment)
}

object AddressSubmitFragmentDirections {
    fun actionAddressSubmitFragmentToAddAddressFragment() =
        ActionOnlyNavDirections(R.id.addAddressFragment)

    fun actionAddressSubmitFragmentToSendingDialogFragment() =
        ActionOnlyNavDirections(R.id.sendingDialogFragment)
}
