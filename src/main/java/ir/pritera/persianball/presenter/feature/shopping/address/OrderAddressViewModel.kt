/*
 * Holds the order screens' address state: whether any address exists, the fetched list as an
 * OrderState, the chosen address and the shipping methods. OrderRecordActivity calls
 * loadAddressInfo before the address screen opens. fetchAddresses and selectAddress drive the list
 * screen, and the sending dialog reads shippingMethods and selectedAddress.
 */
package ir.pritera.persianball.presenter.feature.shopping.address

import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.pritera.persianball.presenter.adapter.BaseViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.AddressesResponse
import unnamed.Repository
import unnamed.Resources
import unnamed.ShippingMethod

@HiltViewModel
class OrderAddressViewModel @Inject constructor(private val repository: Repository) : BaseViewModel() {

    class AddressInfo(val hasAddress: Boolean)

    var addressInfo = AddressInfo(false)
        private set

    private val _addressesState = MutableStateFlow<OrderState<AddressesResponse>>(OrderState.Loading)
    val addressesState = _addressesState.asStateFlow()

    val updateAddresses = MutableStateFlow(true)

    private val _selectedAddress = MutableStateFlow<Address?>(null)
    val selectedAddress = _selectedAddress.asStateFlow()

    var shippingMethods: List<ShippingMethod> = emptyList()
        private set

    suspend fun loadAddressInfo() {
        val result = repository.getAddresses()
        // This is true only for a successful call with a non-empty list; a failed call counts as
        // no address.
        addressInfo = AddressInfo(result is Resources.Success && !result.data?.addresses.isNullOrEmpty())
    }

    fun fetchAddresses() {
        // Loading is set before launching so that observers see it at once, even on a refetch.
        _addressesState.value = OrderState.Loading
        viewModelScope.launch {
            val result = repository.getAddresses()
            _addressesState.value = if (result is Resources.Success && result.data != null) {
                OrderState.Success(result.data)
            } else {
                // A success with no body gives a Failure with a null exception.
                OrderState.Failure((result as? Resources.Error)?.exception)
            }
        }
    }

    suspend fun loadShippingMethods() {
        val result = repository.getShippingMethods()
        // A failed call keeps the previous methods.
        if (result is Resources.Success) shippingMethods = result.data.orEmpty()
    }

    fun selectAddress(address: Address?, position: Int?) {
        _selectedAddress.value = address
    }
}
