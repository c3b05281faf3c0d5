/*
 * Hand-written view bindings: each class finds its views by id once, in its constructor, from the
 * root that DataBinderMapperImpl passes in. ViewsBinding fills in ViewDataBinding's abstract
 * members as no-ops, since these bindings hold no variables and observe no fields.
 */
package ir.pritera.persianball.databinding

import android.view.View
import android.widget.ProgressBar
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import ir.pritera.persianball.R

/** Base of the hand-written bindings (no data binding compiler here): the views with ids. */
abstract class ViewsBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    override fun executeBindings() {}
    override fun hasPendingBindings() = false
    override fun invalidateAll() {}
    /**
     * Returning false tells the data binding runtime that no field change or variable is handled
     * here.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    /**
     * Subclass fields call this during construction, so every id they use must be present in the
     * inflated layout by then.
     */
    protected fun <T : View> view(id: Int): T = root.findViewById(id)
}

class FragmentPushMessageRecyclerBinding(root: View) : ViewsBinding(root) {
    val recyclerView: RecyclerView = view(R.id.recyclerView)
    val loadingOverlay: View = view(R.id.loadingOverlay)
    val progressBar: ProgressBar = view(R.id.progressBar)
}

class FragmentAddressSubmitBinding(root: View) : ViewsBinding(root) {
    val addAddressButton: View = view(R.id.addAddressButton)
    val newAddressButton: View = view(R.id.newAddressButton)
    val submitButton: View = view(R.id.submitButton)
    val addressList: RecyclerView = view(R.id.addressList)
    val emptyImage: View = view(R.id.emptyImage)
    val emptyText: View = view(R.id.emptyText)
}
