/*
 * Shared data models: two result wrappers, the shopping request and response bodies exchanged with
 * the server through Gson, the profile, and the payment screen's arguments. Resources carries an
 * exception and comes from Repository; Resource carries a message and is what the view models
 * publish.
 */
package unnamed

import android.os.Bundle
import androidx.navigation.NavArgs
import ir.pritera.persianball.presenter.feature.shopping.address.Address

sealed class Resource<out T> {
    class Success<T>(val data: T?) : Resource<T>()
    class Error(val message: String?) : Resource<Nothing>()
    object Loading : Resource<Nothing>()
}

/**
 * Success may hold null data, which callers check before use.
 */
sealed class Resources<out T> {
    class Success<T>(val data: T?) : Resources<T>()
    class Error(val exception: Exception?) : Resources<Nothing>()
    object Loading : Resources<Nothing>()
}

class AddressesResponse(val addresses: List<Address>)

/** key is what the payment screen gets as shippingMethod: "post", "peyk", ... */
class ShippingMethod(val key: String, val title: String)

class CouponRequest(val code: String)

class CouponResponse(val percent: Int?)

class PaymentRequest(val shippingMethod: String, val addressId: Int?, val coupon: String?)

class PaymentResponse(val url: String?)

class PaymentDto(val code: Long?)

class LastPaymentResponse(val payment: PaymentDto?)

class Payment(val paymentCode: Long?)

/**
 * A null dto gives null; otherwise only the code is carried over.
 */
fun mapPayment(payment: PaymentDto?): Payment? = payment?.let { Payment(it.code) }

class PriceDetail(
    val orderPrice: Float, val extraAmount: Float, val totalPrice: Float, val isFreeShipping: Boolean,
    val postPrice: Int, val peykPrice: Int, val additionalCost: Int
)

class PriceSummary(val priceDetail: PriceDetail)

/** The profile as the server sends it and as the profile screen saves it. */
class PersonalInfo(
    var id: Int? = null,
    var name: String? = null,
    var familyName: String? = null,
    var latinName: String? = null,
    var latinFamilyName: String? = null,
    var birthDate: String? = null,
    var gender: String? = null,
    var nationalCode: String? = null,
    var nationality: String? = null
)

/**
 * fromBundle throws when shippingMethod is absent and reads addressId as -1 when that key is
 * absent.
 */
data class PaymentFragmentArgs(val shippingMethod: String, val addressId: Int) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            PaymentFragmentArgs(bundle.getString("shippingMethod")!!, bundle.getInt("addressId", -1))
    }
}
