/*
 * Shows paged push messages in a RecyclerView, one row per PushMessage, with its text and a badge
 * for new ones. Paging hands in the items, DIFF decides which rows change, and onBindViewHolder
 * fills each row.
 */
package ir.pritera.persianball.presenter.feature.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ir.pritera.persianball.R

class PushMessageAdapter : PagingDataAdapter<PushMessage, PushMessageAdapter.ViewHolder>(DIFF) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.messageText)
        val newBadge: View = view.findViewById(R.id.newBadge)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_push_message, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem returns null for a placeholder that has not loaded yet; the row then keeps
        // whatever it showed before.
        val item = getItem(position)?.item ?: return
        holder.text.text = item.message.text
        holder.newBadge.visibility = if (item.isNew) View.VISIBLE else View.GONE
    }

    companion object {
        val DIFF = object : DiffUtil.ItemCallback<PushMessage>() {
            // Rows match by message id. Contents count as equal when isNew matches, so for a
            // matched row only a change of isNew causes a rebind.
            override fun areItemsTheSame(oldItem: PushMessage, newItem: PushMessage) =
                oldItem.item.message.id == newItem.item.message.id

            override fun areContentsTheSame(oldItem: PushMessage, newItem: PushMessage) =
                oldItem.item.isNew == newItem.item.isNew
        }
    }
}
