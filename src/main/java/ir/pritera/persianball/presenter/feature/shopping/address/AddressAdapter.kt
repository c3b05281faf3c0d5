/*
 * Feeds the address list and rebuilds all rows whenever the list or the selection changes. A tap
 * only reports the address and its position to the listener. A row becomes checked once
 * selectAddress is called with that address.
 */
package ir.pritera.persianball.presenter.feature.shopping.address

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import ir.pritera.persianball.R

/** The user's addresses, with the selected one checked. */
class AddressAdapter : RecyclerView.Adapter<AddressAdapter.ViewHolder>() {

    interface AddressItemListener {
        fun onClick(address: Address?, position: Int?)
    }

    class ViewHolder(val button: RadioButton) : RecyclerView.ViewHolder(button)

    private var addresses: List<Address> = emptyList()
    /**
     * The selection is kept as an id, so the mark survives a new list that holds the same address.
     */
    private var selectedId: Int? = null
    private var listener: AddressItemListener? = null

    fun setAddressItemListener(listener: AddressItemListener) {
        this.listener = listener
    }

    fun setAddresses(addresses: List<Address>) {
        this.addresses = addresses
        notifyDataSetChanged()
    }

    fun selectAddress(address: Address) {
        selectedId = address.id
        notifyDataSetChanged()
    }

    override fun getItemCount() = addresses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_address, parent, false) as RadioButton
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val address = addresses[position]
        holder.button.text = address.title
        // Exactly the rows whose id equals selectedId are checked; when selectedId is null, none
        // is.
        holder.button.isChecked = address.id == selectedId
        holder.button.setOnClickListener { listener?.onClick(address, position) }
    }
}
