/*
 * Robolectric tests of the order address flow against a stub server. They cover filling the list
 * and its empty state, opening the register screen when there is no address, marking the selected
 * row, and passing the chosen method and address id to the payment screen.
 */
package ir.pritera.persianball

import android.view.View
import android.widget.RadioButton
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import ir.pritera.persianball.presenter.feature.shopping.address.OrderAddressViewModel
import ir.pritera.persianball.presenter.feature.shopping.address.OrderState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

class AddressTest : AppTest() {

    /**
     * The activity is opened on first use, so a test can change the stub's data before the
     * activity loads addresses.
     */
    private val order by lazy { openOrder() }

    /**
     * This is the activity's own instance, the one the address screens share.
     */
    private val viewModel by lazy { ViewModelProvider(order)[OrderAddressViewModel::class.java] }

    /** The address rows, once both addresses show. */
    private fun rows(): List<RadioButton> {
        // Waits until the adapter holds two items, so that the rows exist.
        waitFor { (order.find(R.id.addressList) as RecyclerView).adapter!!.itemCount == 2 }
        return (order.find(R.id.addressList) as RecyclerView).rows().map { it as RadioButton }
    }

    private fun screen() = listOf(R.id.addressList, R.id.submitButton, R.id.emptyImage, R.id.emptyText).map { order.visibility(it) }

    @Test
    fun addressesFillTheListAndNoneShowsTheEmptyImage() {
        assertEquals("تهران، خیابان آزادی، پلاک ۱۰", rows()[0].text)
        assertEquals("LOADING", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE), screen())

        // The next fetch gets an empty list, so coming back from the add screen must refetch and
        // swap the list for the empty image and text.
        StubServer.data.add("addresses", JsonArray())
        order.click(R.id.addAddressButton)
        waitFor { order.navController().currentDestination!!.id == R.id.addAddressFragment }
        order.navController().popBackStack()
        waitFor { (viewModel.addressesState.value as OrderState.Success).value.addresses.isEmpty() }
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE), screen())
    }

    @Test
    fun withNoAddressOnRecordTheRegisterScreenOpens() {
        // This is set before the activity opens, so the first address load already sees none.
        StubServer.data.add("addresses", JsonArray())
        waitFor { order.navController().currentDestination!!.id == R.id.registerAddressFragment }
    }

    @Test
    fun aTapSelectsTheAddressAndOnlyItsRowIsMarked() {
        rows()[1].performClick()
        rows()[0].performClick()
        // Clicking the second row and then the first leaves only the first checked, and that
        // address holds id 11.
        waitFor { rows().map { it.isChecked } == listOf(true, false) }
        assertEquals(11, viewModel.selectedAddress.value!!.id)
    }

    @Test
    fun submitThenAMethodOpensPaymentWithTheMethodAndTheAddressId() {
        fun pick(index: Int): String {
            order.click(R.id.submitButton)
            waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index)
            waitFor { order.text(R.id.txtOrderPrice).isNotEmpty() }
            val args = order.navController().currentBackStackEntry!!.arguments!!
            return "${args.getString("shippingMethod")} ${args.getInt("addressId")}"
        }
        rows()
        waitFor { viewModel.shippingMethods.size == 2 }
        // Nothing is selected yet, so the address id is -1; after the second row is chosen, it is
        // 12.
        assertEquals("post -1", pick(0))
        order.navController().popBackStack()
        rows()[1].performClick()
        assertEquals("peyk 12", pick(1))
    }
}
