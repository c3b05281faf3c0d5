/*
 * Shows the payment step of a shopping order. It displays the price summary from a fragment-scoped
 * ShoppingCartViewModel, applies a coupon typed by the user and submits a payment request. A
 * successful payment opens PaymentWebViewActivity with the returned URL. Click handlers launch
 * coroutines that call the view model, and three collectors started in onViewCreated react to the
 * payment, discount and price-summary flows. The summary collector caches prices in fields that
 * the discount collector reads, so a discount arriving before any summary is computed from zeros.
 */
package ir.pritera.persianball.presenter.feature.shopping.payment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import ir.pritera.persianball.R
import ir.pritera.persianball.presenter.adapter.BaseFragment
import ir.pritera.persianball.presenter.feature.shopping.OrderRecordActivity
import ir.pritera.persianball.presenter.feature.shopping.ShoppingCartViewModel
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import unnamed.CouponRequest
import unnamed.FragmentPaymentBinding
import unnamed.PaymentFragmentArgs
import unnamed.PaymentRequest
import unnamed.Resource

/**
 * Hilt_PaymentFragment is generated by Hilt on top of BaseFragment and injects this fragment's
 * dependencies before onCreate runs.
 */
@AndroidEntryPoint(BaseFragment::class)
class PaymentFragment : Hilt_PaymentFragment() {

    private val viewModel: ShoppingCartViewModel by viewModels()
    private val orderArgs: PaymentFragmentArgs by navArgs()

    /**
     * Uses US symbols so amounts keep Latin digits on any device locale, for example 1234567
     * formats as "1,234,567".
     */
    private val priceFormat = DecimalFormat(
        "#,###", DecimalFormatSymbols.getInstance(Locale.US).apply {
            groupingSeparator = ','
        })
    lateinit var binding: FragmentPaymentBinding
    /**
     * These four fields cache the latest price summary so the discount collector can recompute
     * totals without refetching; they start at zero.
     */
    private var originalPrice = DEFAULT_VALUE.toFloat()
    private var totalExtraAmount = DEFAULT_VALUE.toFloat()
    private var deliveryPrice = DEFAULT_VALUE
    private var totalPrice = DEFAULT_VALUE

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(activity), R.layout.fragment_payment, container, false
        )
        binding.apply {
            btPayOrder.setOnClickListener {
                lifecycleScope.launch {
                    // The coupon is read at click time, so only the code the view model holds at
                    // that moment is sent, or null if there is none.
                    val coupon = viewModel.couponCode
                    if (coupon != null) {
                        // An addressId of -1 means no address, and the request then carries a null
                        // address instead of -1.
                        if (orderArgs.addressId == -1) {
                            viewModel.submitPayment(
                                PaymentRequest(
                                    orderArgs.shippingMethod, null, coupon
                                )
                            )
                        } else {
                            viewModel.submitPayment(
                                PaymentRequest(
                                    orderArgs.shippingMethod, orderArgs.addressId, coupon
                                )
                            )
                        }
                    } else {
                        if (orderArgs.addressId == -1) {
                            viewModel.submitPayment(
                                PaymentRequest(
                                    orderArgs.shippingMethod, null, null
                                )
                            )
                        } else {
                            viewModel.submitPayment(
                                PaymentRequest(
                                    orderArgs.shippingMethod, orderArgs.addressId, null
                                )
                            )
                        }
                    }
                }
            }
            // Blank input is ignored; otherwise the text is sent both inside the CouponRequest and
            // as a separate argument.
            appCompatTextView.setOnClickListener {
                lifecycleScope.launch {
                    val input = textInputEditText5.text.toString()
                    if (input.isNotEmpty()) viewModel.applyCoupon(CouponRequest(input), input)
                }
            }
        }
        return binding.root
    }

    override fun onDestroy() {
        // If the cart never finished loading, the host activity is closed along with this
        // fragment.
        if (!viewModel.cart.isLoaded) {
            requireActivity().finish()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so prices refresh when returning from the payment web view; the
        // view lifecycle scope cancels the load if the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadCart()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels handling of an older emission when a newer one arrives.
            viewModel.paymentResult.collectLatest {

                when (it) {
                    is Resource.Success -> {
                        val intent = Intent(activity, PaymentWebViewActivity::class.java)
                            .putExtra("url", it.data?.url)
                        // Started from the activity, so request code 3000 is delivered to the
                        // activity's onActivityResult, not this fragment's; the url extra is null
                        // when the response has no data.
                        activity?.startActivityForResult(intent, 3000)
                    }

                    is Resource.Error -> Toast.makeText(requireContext(), it.message.toString(), Toast.LENGTH_SHORT).show()
                    else -> {}
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.discountResult.collectLatest {
                when (it) {
                    is Resource.Success -> {
                        // percent is force-unwrapped just below, so a success without data or
                        // percent throws.
                        val percent = it.data?.percent
                        Toast.makeText(
                            requireContext(),
                            " %${percent} تخفیف برای شما اعمال شد.",
                            Toast.LENGTH_SHORT
                        ).show()
                        // For example, originalPrice 100000, percent 10, extra 5000 and delivery
                        // 20000 give 100000 - 10000 + 5000 + 20000 = 115000. The first term is
                        // truncated to an Int, but the discount itself is kept as a float.
                        val discountedPrice = originalPrice.toInt() - originalPrice.times(percent!!)
                            .div(100) + totalExtraAmount + deliveryPrice
                        binding.txtOrderPrice.text =
                            resources.getString(R.string.payment_price, priceFormat.format(discountedPrice))

                        val withDeliveryPrice = originalPrice.toInt() - originalPrice.times(percent)
                            .div(100) + totalExtraAmount + deliveryPrice
                        // This reduces to totalPrice minus the discount, apart from that
                        // truncation: with totalPrice 130000 and the numbers above it gives
                        // 120000.
                        val taxPrice = (withDeliveryPrice.minus(originalPrice + totalExtraAmount + deliveryPrice) + totalPrice.toFloat())
                        binding.txtTotalPrice.text =
                            resources.getString(R.string.payment_price, priceFormat.format(taxPrice))
                    }

                    is Resource.Error -> Toast.makeText(requireContext(), it.message.toString(), Toast.LENGTH_SHORT).show()
                    else -> {}
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.priceSummary.collectLatest {
                val total = it.priceDetail
                // The order price is truncated first, so 0.5 also counts as an empty order.
                if (total.orderPrice.toInt() == DEFAULT_VALUE) {
                    // An empty order closes the page unless the order record screen allows it
                    if (!OrderRecordActivity.allowZeroPrice) {
                        activity?.finish()
                        return@collectLatest
                    }
                }
                originalPrice = total.orderPrice
                totalExtraAmount = total.extraAmount
                totalPrice = total.totalPrice.toInt()
                binding.apply {
                    // Free shipping gives zero, and so do methods other than "post" and "peyk".
                    if (!total.isFreeShipping) {
                        // For example, with method "post" and no free shipping, deliveryPrice
                        // becomes postPrice.
                        deliveryPrice = when (orderArgs.shippingMethod) {
                            "post" -> total.postPrice
                            "peyk" -> total.peykPrice
                            else -> 0
                        }
                    } else deliveryPrice = DEFAULT_VALUE
                    // Shows the order price plus extraAmount and additionalCost, without delivery.
                    // After a coupon the discount collector overwrites this text with its own sum,
                    // which includes delivery.
                    txtOrderPrice.text =
                        resources.getString(
                            R.string.payment_price, priceFormat.format(
                                total.orderPrice.toInt() + total.extraAmount.toInt() + total.additionalCost
                            )
                        )
                    // totalPrice is the server total truncated to an Int; this collector does not
                    // recompute it from the parts.
                    txtTotalPrice.text =
                        resources.getString(R.string.payment_price, priceFormat.format(totalPrice))
                    txtServicePrice.text = resources.getString(
                        R.string.payment_price, priceFormat.format(
                            totalExtraAmount.toInt()
                        )
                    )
                    txtPeykPrice.text =
                        resources.getString(R.string.payment_price, priceFormat.format(deliveryPrice))
                }
            }
        }
    }

    companion object {
        /**
         * Serves as zero for every cached price and as the value that marks an empty order.
         */
        const val DEFAULT_VALUE = 0
    }
}
