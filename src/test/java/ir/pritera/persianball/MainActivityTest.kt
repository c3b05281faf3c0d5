/*
 * Checks that the main screen's order button starts OrderRecordActivity, and that this activity
 * opens on the address-submit screen.
 */
package ir.pritera.persianball

import ir.pritera.persianball.presenter.feature.shopping.OrderRecordActivity
import ir.pritera.persianball.presenter.feature.shopping.address.AddressSubmitFragment
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {

    @Test
    fun theOrderButtonOpensTheOrderFlow() {
        val activity = openMain()
        activity.click(R.id.orderButton)
        // Robolectric records the started intent but does not launch it, so the test builds the
        // activity from that intent itself.
        val order = Robolectric.buildActivity(OrderRecordActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        waitFor { order.fragment() is AddressSubmitFragment }
    }
}
