/*
 * Displays insurance records as RecyclerView rows showing company, type, date range and an amount
 * with a currency suffix. submitList replaces the whole list. A row's long click looks up its
 * record in that list by bound position and passes it to the registered callback.
 */
package com.solberex.app.ui.insurance

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solberex.app.data.model.InsuranceRecord
import com.solberex.app.databinding.ItemInsuranceRecordBinding

class InsuranceAdapter : RecyclerView.Adapter<InsuranceAdapter.VH>() {
    private var list = listOf<InsuranceRecord>()
    private var onItemLongClickListener: ((InsuranceRecord) -> Unit)? = null

    fun setOnItemLongClickListener(listener: (InsuranceRecord) -> Unit) {
        onItemLongClickListener = listener
    }

    fun submitList(list: List<InsuranceRecord>) {
        this.list = list
        // Every row is redrawn, as no diff is computed between the old and new lists.
        notifyDataSetChanged()
    }

    inner class VH(private val binding: ItemInsuranceRecordBinding) :
        RecyclerView.ViewHolder(binding.root) {
        
        init {
            binding.root.setOnLongClickListener {
                // A position of -1 means the holder is unbound, so out-of-range positions return
                // false and leave the long click unconsumed.
                val pos = bindingAdapterPosition
                if (pos >= 0 && pos < list.size) {
                    onItemLongClickListener?.invoke(list[pos])
                    true
                } else {
                    false
                }
            }
        }

        fun bind(record: InsuranceRecord) {
            binding.tvCompany.text = record.company
            binding.tvType.text = record.type
            binding.tvDateRange.text = "日期：" + record.startDate + " 至 " + record.endDate
            binding.tvAmount.text = "${record.amount}元"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemInsuranceRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(list[position])
    override fun getItemCount(): Int = list.size
}
