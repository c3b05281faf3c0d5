/*
 * Declares the server's endpoints for Retrofit, builds the one Api the app injects, and wraps the
 * shopping calls so that they return Resources instead of throwing. The base address comes from a
 * string resource and bodies are converted with Gson. ProfileRepository and Repository both share
 * the singleton Api.
 */
package unnamed

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import ir.pritera.persianball.R
import ir.pritera.persianball.presenter.feature.message.MessagesResponse
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The app's server. */
interface Api {
    /**
     * Only this call returns the raw Response, so an HTTP error arrives as an unsuccessful
     * response; the other calls throw on a non-2xx reply.
     */
    @GET("messages")
    suspend fun messages(): Response<MessagesResponse>

    @GET("profile")
    suspend fun profile(): PersonalInfo

    @POST("profile")
    suspend fun saveProfile(@Body info: PersonalInfo): PersonalInfo

    @GET("addresses")
    suspend fun addresses(): AddressesResponse

    @GET("shipping-methods")
    suspend fun shippingMethods(): List<ShippingMethod>

    @GET("cart")
    suspend fun cart(): PriceSummary

    @POST("coupon")
    suspend fun coupon(@Body request: CouponRequest): CouponResponse

    @POST("payment")
    suspend fun pay(@Body request: PaymentRequest): PaymentResponse

    @GET("payment/last")
    suspend fun lastPayment(): LastPaymentResponse
}

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    /**
     * The Api is built once per app process, and baseUrl must end with a slash for the relative
     * paths above to resolve.
     */
    @Provides
    @Singleton
    fun api(@ApplicationContext context: Context): Api = Retrofit.Builder()
        .baseUrl(context.getString(R.string.base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(Api::class.java)
}

/** The shopping side of the app's server: addresses, shipping, cart, coupon and payment. */
@Singleton
class Repository @Inject constructor(private val api: Api) {

    /**
     * Any Exception, HTTP or network alike, becomes Error; Success wraps whatever the call
     * returned.
     */
    private suspend fun <T> call(request: suspend () -> T): Resources<T> = try {
        Resources.Success(request())
    } catch (e: Exception) {
        Resources.Error(e)
    }

    suspend fun getAddresses() = call { api.addresses() }

    suspend fun getShippingMethods() = call { api.shippingMethods() }

    suspend fun getCart() = call { api.cart() }

    suspend fun applyCoupon(request: CouponRequest) = call { api.coupon(request) }

    suspend fun pay(request: PaymentRequest) = call { api.pay(request) }

    suspend fun getPayment() = call { api.lastPayment() }
}
