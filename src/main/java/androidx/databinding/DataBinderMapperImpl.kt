/*
 * Maps layout ids to the hand-written binding classes so that DataBindingUtil can build them.
 * DataBindingUtil creates this class by its fixed package and name, passes in the inflated root
 * and its layout id, and gets back a binding whose constructor finds the views. Any layout not
 * listed here yields null.
 */
package androidx.databinding

import android.view.View
import ir.pritera.persianball.R
import ir.pritera.persianball.databinding.FragmentAddressSubmitBinding
import ir.pritera.persianball.databinding.FragmentPushMessageRecyclerBinding
import unnamed.FragmentOrderCompleteBinding
import unnamed.FragmentPaymentBinding
import unnamed.PersonalInformationBinding

/** What the data binding compiler would generate: DataBindingUtil's layout-to-binding map. */
class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(bindingComponent: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (layoutId) {
            R.layout.fragment_push_message_recycler -> FragmentPushMessageRecyclerBinding(view)
            R.layout.fragment_address_submit -> FragmentAddressSubmitBinding(view)
            R.layout.fragment_order_complete -> FragmentOrderCompleteBinding(view)
            R.layout.fragment_payment -> FragmentPaymentBinding(view)
            R.layout.personal_information -> PersonalInformationBinding(view)
            else -> null
        }

    /**
     * Bindings over several root views are never built here, so this always returns null.
     */
    override fun getDataBinder(bindingComponent: DataBindingComponent?, views: Array<out View>, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?) = 0

    override fun convertBrIdToString(localId: Int): String? = null
}

interface DataBindingComponent
