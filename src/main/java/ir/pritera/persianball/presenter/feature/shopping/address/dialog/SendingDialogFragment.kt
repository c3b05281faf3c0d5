/*
 * Builds the shipping-method dialog from the activity-scoped OrderAddressViewModel, which it
 * shares with the address screen.
 */
package ir.pritera.persianball.presenter.feature.shopping.address.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import ir.pritera.persianball.R
import ir.pritera.persianball.presenter.feature.shopping.address.OrderAddressViewModel

/** Lists the shipping methods; the one picked opens the payment screen with the selected address. */
class SendingDialogFragment : DialogFragment() {

    private val orderViewModel: OrderAddressViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The methods are read once, when the dialog is built; the list is empty if they have not
        // loaded yet.
        val methods = orderViewModel.shippingMethods
        // With no address selected, addressId is -1, the same default that PaymentFragmentArgs
        // uses when the key is absent.
        return AlertDialog.Builder(requireContext())
            .setItems(methods.map { it.title }.toTypedArray()) { _, which ->
                findNavController().navigate(
                    R.id.paymentFragment, bundleOf(
                        "shippingMethod" to methods[which].key,
                        "addressId" to (orderViewModel.selectedAddress.value?.id ?: -1)
                    )
                )
            }
            .create()
    }
}
