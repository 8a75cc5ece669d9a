/*
 * Shows maintenance records as cards with date, cost, mileage and a summary of the items serviced.
 * submitList replaces the whole list. A long press passes the pressed record to one optional
 * listener.
 */
package com.solberex.app.ui.maintenance

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solberex.app.data.model.MaintenanceRecord
import com.solberex.app.databinding.ItemMaintenanceRecordBinding
import java.text.DecimalFormat

class MaintenanceAdapter : RecyclerView.Adapter<MaintenanceAdapter.VH>() {

    private var items: List<MaintenanceRecord> = emptyList()
    /**
     * Holds a single listener; a later call replaces it, and while it is null long presses do
     * nothing.
     */
    private var onItemLongClickListener: ((MaintenanceRecord) -> Unit)? = null

    fun setOnItemLongClickListener(listener: (MaintenanceRecord) -> Unit) {
        this.onItemLongClickListener = listener
    }

    fun submitList(list: List<MaintenanceRecord>) {
        items = list
        // Redraws every row with no diffing, and keeps the caller's list by reference.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemMaintenanceRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    inner class VH(val binding: ItemMaintenanceRecordBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.itemCard.setOnLongClickListener {
                // The position can be -1 (NO_POSITION) while an update is pending. Returning false
                // then leaves the long press unconsumed.
                val pos = bindingAdapterPosition
                if (pos in items.indices) {
                    onItemLongClickListener?.invoke(items[pos])
                    true
                } else {
                    false
                }
            }
        }

        fun bind(record: MaintenanceRecord) {
            binding.tvDate.text = record.date
            // "0.00" always gives two decimals, e.g. 1234.5 becomes "1234.50" and 0 becomes
            // "0.00".
            binding.tvCost.text = "${DecimalFormat("0.00").format(record.cost)}元"
            binding.tvMileage.text = "里程：${record.mileage} Km（间隔${record.interval}公里）"

            val itemList = record.toItemList()
            // Names are joined with "、". Only the item named "其它" with a non-blank value shows
            // that value after a colon, e.g. A plus that item with value x gives "A、其它：x".
            val projectsStr = itemList.joinToString("、") { item ->
                if (item.name == "其它" && item.value.isNotBlank()) "其它：${item.value}" else item.name
            }
            // An empty item list joins to "", which shows as "--".
            binding.tvProjects.text = "保养项目：${projectsStr.ifBlank { "--" }}"
        }
    }
}
