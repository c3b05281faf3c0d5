/*
 * Tests the payment screen of the order flow against StubServer: prices from its cart reply,
 * coupons, the empty-cart and network-failure paths, and the payment round trip through
 * PaymentWebViewActivity. Each test opens the order activity and navigates straight to
 * paymentFragment with a shipping method and address id 11. Results are read from the screen, from
 * toasts and from the payments the server records.
 */
package ir.pritera.persianball

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import androidx.core.os.bundleOf
import com.google.gson.JsonArray
import ir.pritera.persianball.presenter.feature.shopping.OrderRecordActivity
import ir.pritera.persianball.presenter.feature.shopping.payment.PaymentFragment
import ir.pritera.persianball.presenter.feature.shopping.payment.PaymentWebViewActivity
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

class PaymentTest : AppTest() {

    /**
     * Pass loaded = false when the order price may never fill, for an empty cart or a stopped
     * server, so the wait does not fail.
     */
    private fun openPayment(method: String, loaded: Boolean = true): OrderRecordActivity {
        val order = openOrder()
        order.navController().navigate(R.id.paymentFragment, bundleOf("shippingMethod" to method, "addressId" to 11))
        if (loaded) waitFor { order.text(R.id.txtOrderPrice).isNotEmpty() }
        return order
    }

    /**
     * These are the payment requests the stub has recorded; its pay method appends each request
     * body with its code added.
     */
    private fun payments() = StubServer.data.getAsJsonArray("payments")

    @Test
    fun postShowsTheCartPricesAndThePostDelivery() {
        val order = openPayment("post")
        val prices = listOf(R.id.txtOrderPrice, R.id.txtServicePrice, R.id.txtPeykPrice, R.id.txtTotalPrice).map { order.text(it) }
        assertEquals(listOf("835,000 تومان", "10,000 تومان", "25,000 تومان", "835,000 تومان"), prices)
    }

    @Test
    fun freeShippingChargesNoDelivery() {
        // With freeShippingFrom at 0, the stub reports isFreeShipping as true for any order,
        // because the order sum is always >= 0.
        StubServer.data.getAsJsonObject("cart").addProperty("freeShippingFrom", 0)
        assertEquals("0 تومان", openPayment("peyk").text(R.id.txtPeykPrice))
    }

    @Test
    fun anEmptyOrderOrLeavingBeforeTheCartLoadedClosesTheActivityAndFailuresEndTheWait() {
        // With no items the stub's orderPrice is 0, and the test expects the activity to finish.
        StubServer.data.getAsJsonObject("cart").add("items", JsonArray())
        val empty = openPayment("post", loaded = false)
        waitFor { empty.isFinishing }
        // allowZeroPrice is a static flag. It is reset in finally so later tests never see it set.
        OrderRecordActivity.allowZeroPrice = true
        try {
            assertEquals("15,000 تومان", openPayment("post").text(R.id.txtOrderPrice))
        } finally {
            OrderRecordActivity.allowZeroPrice = false
        }

        // From here every request fails. The test expects a toast starting with "Failed" on pay,
        // the text "null" as the order-complete topic, and the activity to finish after two pops.
        StubServer.stop()
        val left = openPayment("post", loaded = false)
        waitFor { left.fragment() is PaymentFragment }
        left.click(R.id.btPayOrder)
        waitFor { ShadowToast.getTextOfLatestToast().startsWith("Failed") }
        left.navController().navigate(R.id.orderCompleteFragment)
        waitFor { left.text(R.id.topic) == "null" }
        left.navController().run { popBackStack(); popBackStack() }
        waitFor { left.isFinishing }
    }

    @Test
    fun onlyAKnownCouponLowersThePriceAndGoesWithThePayment() {
        val order = openPayment("post")
        val code = order.find(R.id.textInputEditText5) as EditText
        // This first click has an empty code. Since the test later expects exactly two /coupon
        // hits, this click must not reach the server.
        order.click(R.id.appCompatTextView)
        code.setText("OFF10")
        order.click(R.id.appCompatTextView)
        waitFor { ShadowToast.getTextOfLatestToast() == " %10 تخفیف برای شما اعمال شد." }
        assertEquals("773,000 تومان 753,000 تومان", order.text(R.id.txtOrderPrice) + " " + order.text(R.id.txtTotalPrice))
        code.setText("NOPE")
        order.click(R.id.appCompatTextView)
        // The stub returns 404 for NOPE because its coupons lookup gives null. Waiting for the hit
        // count makes sure that reply is handled before paying, and the payment must still carry
        // OFF10.
        waitFor { StubServer.hits["/coupon"] == 2 }
        order.click(R.id.btPayOrder)
        waitFor { payments().size() == 1 }
        assertEquals("OFF10", payments()[0].asJsonObject["coupon"].asString)
    }

    @Test
    fun payOpensThePaymentPageWhoseReturnShowsTheOrderCodeThenGoHome() {
        val order = openPayment("post")
        order.click(R.id.btPayOrder)
        waitFor { shadowOf(order).peekNextStartedActivityForResult() != null }
        val started = shadowOf(order).nextStartedActivityForResult
        assertEquals(3000, started.requestCode)
        // The stub adds the code to the request body as it records it. The code comes from
        // nextPaymentCode and is then incremented.
        assertEquals("""{"shippingMethod":"post","addressId":11,"code":1001}""", payments()[0].toString())

        val web = Robolectric.buildActivity(PaymentWebViewActivity::class.java, started.intent).setup().get()
        val webView = web.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        // The page is fetched without following redirects so the stub's 302 Location, which is
        // returnUrl plus "?code=", can be handed to the WebView client as if the browser had gone
        // there.
        val page = URL(shadowOf(webView).lastLoadedUrl).openConnection() as HttpURLConnection
        page.instanceFollowRedirects = false
        @Suppress("DEPRECATION")
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, page.getHeaderField("Location"))
        assertEquals(Activity.RESULT_OK, shadowOf(web).resultCode)
        assertTrue(web.isFinishing)

        // Robolectric does not deliver activity results on its own, so the web page's RESULT_OK is
        // passed to the order activity here.
        shadowOf(order).receiveResult(started.intent, Activity.RESULT_OK, null)
        waitFor { order.text(R.id.topic) == "1001" }
        // Navigating away until the view is destroyed, then popping back, checks that the order
        // code is shown again when the view is recreated.
        order.navController().navigate(R.id.addAddressFragment)
        waitFor { order.fragment()!!.view == null }
        order.navController().popBackStack()
        waitFor { order.text(R.id.topic) == "1001" }
        order.click(R.id.goHome)
        assertEquals(MainActivity::class.java.name, shadowOf(order).nextStartedActivity.component!!.className)
    }
}
