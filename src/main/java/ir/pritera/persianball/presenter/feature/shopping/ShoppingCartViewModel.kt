/*
 * Loads the cart price summary, applies a coupon and submits the payment through Repository,
 * publishing each outcome on its own shared flow. Repository's Resources results are turned into
 * Resource before they reach the screens.
 */
package ir.pritera.persianball.presenter.feature.shopping

import dagger.hilt.android.lifecycle.HiltViewModel
import ir.pritera.persianball.presenter.adapter.BaseViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import unnamed.CouponRequest
import unnamed.CouponResponse
import unnamed.PaymentRequest
import unnamed.PaymentResponse
import unnamed.PriceSummary
import unnamed.Repository
import unnamed.Resource
import unnamed.Resources

@HiltViewModel
class ShoppingCartViewModel @Inject constructor(private val repository: Repository) : BaseViewModel() {

    class Cart {
        var isLoaded = false
    }

    val cart = Cart()

    /** The coupon that the server accepted; it is sent with the payment. */
    var couponCode: String? = null
        private set

    /**
     * These shared flows have no replay or buffer: a value emitted with no collector is dropped,
     * and emit waits while active collectors take it.
     */
    private val _priceSummary = MutableSharedFlow<PriceSummary>()
    val priceSummary = _priceSummary.asSharedFlow()

    private val _discountResult = MutableSharedFlow<Resource<CouponResponse>>()
    val discountResult = _discountResult.asSharedFlow()

    private val _paymentResult = MutableSharedFlow<Resource<PaymentResponse>>()
    val paymentResult = _paymentResult.asSharedFlow()

    suspend fun loadCart() {
        val result = repository.getCart()
        // On a failure or a null summary nothing is emitted, and isLoaded keeps its previous
        // value.
        if (result is Resources.Success && result.data != null) {
            cart.isLoaded = true
            _priceSummary.emit(result.data)
        }
    }

    suspend fun applyCoupon(request: CouponRequest, code: String) {
        val result = repository.applyCoupon(request)
        // A failed coupon keeps any code that was accepted before.
        if (result is Resources.Success) couponCode = code
        _discountResult.emit(result.toResource())
    }

    suspend fun submitPayment(request: PaymentRequest) {
        _paymentResult.emit(repository.pay(request).toResource())
    }

    /**
     * Loading maps to Loading, and an Error without an exception gives a null message.
     */
    private fun <T> Resources<T>.toResource(): Resource<T> = when (this) {
        is Resources.Success -> Resource.Success(data)
        is Resources.Error -> Resource.Error(exception?.message)
        else -> Resource.Loading
    }
}
