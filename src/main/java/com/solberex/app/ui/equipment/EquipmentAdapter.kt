/*
 * Shows modification records in a RecyclerView, one row per record with its date, type and cost
 * text.
 */
package com.solberex.app.ui.equipment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solberex.app.data.model.ModificationRecord
import com.solberex.app.databinding.ItemEquipmentRecordBinding

class EquipmentAdapter : RecyclerView.Adapter<EquipmentAdapter.VH>() {
    private var items: List<ModificationRecord> = emptyList()

    fun submitList(list: List<ModificationRecord>) {
        // The list reference is stored as given and the whole list is redrawn with no item
        // diffing, so every visible row rebinds.
        items = list
        notifyDataSetChanged()
    }

    inner class VH(private val binding: ItemEquipmentRecordBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(record: ModificationRecord) {
            binding.tvDate.text = record.date
            // A blank type or cost shows as "--" instead of an empty field; the date is shown
            // unchanged.
            binding.tvType.text = record.type.ifBlank { "--" }
            binding.tvCost.text = record.cost.ifBlank { "--" }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemEquipmentRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size
}
