/*
 * Hosts the order flow in its own navigation graph. Once started, it loads whether the user has
 * any address, then adds a NavHostFragment for the order graph as its content. A successful result
 * from the payment page moves that graph to the order-complete screen.
 */
package ir.pritera.persianball.presenter.feature.shopping

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import dagger.hilt.android.AndroidEntryPoint
import ir.pritera.persianball.R
import ir.pritera.persianball.presenter.feature.shopping.address.OrderAddressViewModel
import kotlinx.coroutines.launch

@AndroidEntryPoint(FragmentActivity::class)
class OrderRecordActivity : Hilt_OrderRecordActivity() {

    private val orderViewModel: OrderAddressViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the host, so adding another one would stack
        // a second graph.
        if (savedInstanceState != null) return
        lifecycleScope.launch {
            whenStarted {
                // The address screen reads addressInfo as its view is created.
                orderViewModel.loadAddressInfo()
                val host = NavHostFragment.create(R.navigation.order_graph)
                supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, host)
                    .setPrimaryNavigationFragment(host)
                    .commit()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for request code 3000 that reports RESULT_OK counts; a cancelled payment
        // leaves the current screen as it is.
        if (requestCode == 3000 && resultCode == RESULT_OK) {
            findNavController(android.R.id.content).navigate(R.id.orderCompleteFragment)
        }
    }

    companion object {
        /** When true, an order priced 0 stays on the payment screen. */
        var allowZeroPrice = false
    }
}
