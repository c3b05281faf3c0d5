/*
 * Shows the ordering flow's address list, lets the user pick an address, and opens the add-address
 * screen or the sending dialog. All data comes from an activity-scoped OrderAddressViewModel. One
 * collector fills the adapter and switches between the list and an empty placeholder. Another
 * refetches addresses and shipping methods whenever an update flag is true. A third highlights the
 * selected row. Row taps go back into the view model through selectAddress, so the highlight
 * follows the view model's selectedAddress rather than the tap itself.
 */
package ir.pritera.persianball.presenter.feature.shopping.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.pritera.persianball.R
import ir.pritera.persianball.databinding.FragmentAddressSubmitBinding
import ir.pritera.persianball.presenter.feature.shopping.address.dialog.SendingViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AddressSubmitFragment : Fragment() {

    private lateinit var binding: FragmentAddressSubmitBinding

    /**
     * Nullable because it is only assigned near the end of onViewCreated, after the collectors
     * that use it have been launched.
     */
    private var addressAdapter: AddressAdapter? = null

    // Shared with the other ordering screens through the hosting activity.
    private val orderViewModel: OrderAddressViewModel by activityViewModels()

    /**
     * Scoped to this fragment, so it is a separate instance from any SendingViewModel held by the
     * activity.
     */
    private val sendingViewModel: SendingViewModel by viewModels(ownerProducer = { this })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(activity),
            R.layout.fragment_address_submit,
            container,
            false
        )
        // If the shared address info has no address, the screen navigates on to register one right
        // away, before its view is even returned.
        if (!orderViewModel.addressInfo.hasAddress) {
            val action =
                NearestAddressFragmentDirections.actionNearestAddressFragmentToRegisterAddressFragment()
            findNavController().navigate(action)
        }
        binding.addAddressButton.setOnClickListener {
            val action =
                AddressSubmitFragmentDirections.actionAddressSubmitFragmentToAddAddressFragment()
            findNavController().navigate(action)
        }
        binding.submitButton.setOnClickListener {
            val action =
                AddressSubmitFragmentDirections.actionAddressSubmitFragmentToSendingDialogFragment()
            findNavController().navigate(action)
        }
        binding.newAddressButton.setOnClickListener {
            val action =
                AddressSubmitFragmentDirections.actionAddressSubmitFragmentToAddAddressFragment()
            findNavController().navigate(action)
        }
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            orderViewModel.addressesState.collect { state ->
                when (state) {
                    is OrderState.Success -> {
                        // Posting defers reading addressAdapter until after onViewCreated
                        // finishes. An emission that arrives while the adapter field is still null
                        // is therefore not lost.
                        binding.addressList.post { addressAdapter?.setAddresses(state.value.addresses) }
                        // A non-empty list shows the list and the submit button. With zero
                        // addresses, only the empty image and text show, so submitting is
                        // impossible.
                        if (state.value.addresses.isNotEmpty()) {
                            binding.addressList.visibility = View.VISIBLE
                            binding.submitButton.visibility = View.VISIBLE
                            binding.emptyImage.visibility = View.GONE
                            binding.emptyText.visibility = View.GONE
                        } else {
                            binding.addressList.visibility = View.GONE
                            binding.emptyImage.visibility = View.VISIBLE
                            binding.emptyText.visibility = View.VISIBLE
                            binding.submitButton.visibility = View.GONE
                        }
                    }
                    is OrderState.Failure -> {
                    }
                    else -> {
                        // Any state other than Success or Failure is treated as loading and only
                        // raises a toast.
                        Toast.makeText(
                            activity,
                            "LOADING",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // With collectLatest, a newer flag value cancels the handling of an older one that is
            // still running.
            orderViewModel.updateAddresses.collectLatest { needToUpdate ->
                if (needToUpdate) {
                    orderViewModel.fetchAddresses()
                    // Shipping methods load in the view model's own scope, so leaving this screen
                    // or receiving a newer flag does not cancel that load.
                    orderViewModel.viewModelScope.launch {
                        orderViewModel.loadShippingMethods()
                    }
                }
            }
        }

        binding.addressList.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // This local shadows the field. The listener is attached before the adapter is published
        // to the field.
        val addressAdapter = AddressAdapter()
        binding.addressList.adapter = addressAdapter
        addressAdapter.setAddressItemListener(object : AddressAdapter.AddressItemListener {
            override fun onClick(address: Address?, position: Int?) {
                // The tap is only forwarded. The adapter is told which row to highlight solely by
                // the selectedAddress collector below.
                orderViewModel.selectAddress(address, position)
            }
        })
        this.addressAdapter = addressAdapter

        // Mark the currently selected address in the list.
        viewLifecycleOwner.lifecycleScope.launch {
            orderViewModel.selectedAddress.collectLatest {
                // Null selections are skipped, so clearing the selection leaves the previous
                // highlight in place.
                it?.let { address -> this@AddressSubmitFragment.addressAdapter?.selectAddress(address) }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Runs once with the current selection. Because it runs after the addressesState
            // collector starts, its visibility choice can replace the one made from the list until
            // the next state emission.
            if (orderViewModel.selectedAddress.value != null) {
                binding.addressList.visibility = View.VISIBLE
                binding.submitButton.visibility = View.VISIBLE
                binding.emptyImage.visibility = View.GONE
                binding.emptyText.visibility = View.GONE
            } else {
                binding.addressList.visibility = View.GONE
                binding.emptyImage.visibility = View.VISIBLE
                binding.emptyText.visibility = View.VISIBLE
                binding.submitButton.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

}
