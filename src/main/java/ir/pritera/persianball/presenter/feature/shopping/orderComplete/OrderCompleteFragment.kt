/*
 * Shows the order-complete screen: it inflates its view binding, fills the topic text with the
 * payment code that the view model publishes, and lets the user go back to the home destination.
 */
package ir.pritera.persianball.presenter.feature.shopping.orderComplete

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import ir.pritera.persianball.R
import ir.pritera.persianball.presenter.adapter.BaseFragment
import kotlinx.coroutines.launch
import unnamed.FragmentOrderCompleteBinding

@AndroidEntryPoint(BaseFragment::class)
class OrderCompleteFragment : Hilt_OrderCompleteFragment() {

    private val viewModel: OrderCompleteViewModel by viewModels()

    lateinit var binding: FragmentOrderCompleteBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentOrderCompleteBinding.inflate(
            LayoutInflater.from(activity), container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collection runs in the view lifecycle's scope, so it stops when the view is destroyed,
        // and because the flow replays its latest value, a recreated view is filled again without
        // a new request.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.paymentFlow.collect {
                binding.topic.text = it?.paymentCode.toString()
            }
        }

        // Navigates by destination id from this fragment's nav controller.
        binding.goHome.setOnClickListener { this.findNavController().navigate(R.id.homeFragment) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
