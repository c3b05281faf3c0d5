/*
 * More hand-written bindings built on ViewsBinding, for the order-complete, payment and
 * personal-information layouts; each finds its views by id at construction.
 * FragmentOrderCompleteBinding adds the usual inflate entry, which goes through DataBindingUtil so
 * that DataBinderMapperImpl builds the binding from the layout id.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import ir.pritera.persianball.R
import ir.pritera.persianball.databinding.ViewsBinding

class FragmentOrderCompleteBinding(root: View) : ViewsBinding(root) {
    val topic: TextView = view(R.id.topic)
    val goHome: View = view(R.id.goHome)

    companion object {
        // DataBindingUtil inflates the layout and returns the binding that DataBinderMapperImpl
        // makes for fragment_order_complete; with attachToParent true, the root is added to
        // parent.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentOrderCompleteBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_order_complete, parent, attachToParent)
    }
}

/**
 * Every view here must exist in fragment_payment, since the lookups happen when the mapper
 * constructs the binding.
 */
class FragmentPaymentBinding(root: View) : ViewsBinding(root) {
    val txtOrderPrice: TextView = view(R.id.txtOrderPrice)
    val txtServicePrice: TextView = view(R.id.txtServicePrice)
    val txtPeykPrice: TextView = view(R.id.txtPeykPrice)
    val txtTotalPrice: TextView = view(R.id.txtTotalPrice)
    val textInputEditText5: EditText = view(R.id.textInputEditText5)
    val appCompatTextView: View = view(R.id.appCompatTextView)
    val btPayOrder: View = view(R.id.btPayOrder)
}

/**
 * Each value field has a matching ...Layout field found under its own id, and all seventeen ids
 * must exist in personal_information.
 */
class PersonalInformationBinding(root: View) : ViewsBinding(root) {
    val name: TextView = view(R.id.name)
    val familyName: TextView = view(R.id.familyName)
    val latinName: TextView = view(R.id.latinName)
    val latinFamilyName: TextView = view(R.id.latinFamilyName)
    val birthDate: TextView = view(R.id.birthDate)
    val gender: TextView = view(R.id.gender)
    val nationalCode: TextView = view(R.id.nationalCode)
    val nationality: TextView = view(R.id.nationality)
    val nameLayout: View = view(R.id.nameLayout)
    val familyNameLayout: View = view(R.id.familyNameLayout)
    val latinNameLayout: View = view(R.id.latinNameLayout)
    val latinFamilyNameLayout: View = view(R.id.latinFamilyNameLayout)
    val birthDateLayout: View = view(R.id.birthDateLayout)
    val genderLayout: View = view(R.id.genderLayout)
    val nationalCodeLayout: View = view(R.id.nationalCodeLayout)
    val nationalityLayout: View = view(R.id.nationalityLayout)
    val datePickerButton: View = view(R.id.datePickerButton)
}
