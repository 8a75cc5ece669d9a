/*
 * Displays fuel records as RecyclerView rows, with numbers formatted to fixed decimals and dates
 * shortened for display. submitList swaps in a whole new list. When a row is long-clicked, its
 * holder looks up its record in that shared list by bound position and passes it to the registered
 * callback.
 */
package com.solberex.app.ui.history

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solberex.app.data.model.FuelRecord
import com.solberex.app.databinding.ItemHistoryRecordBinding
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.VH>() {
    private var items: List<FuelRecord> = emptyList()
    private var onItemLongClickListener: ((FuelRecord) -> Unit)? = null

    fun setOnItemLongClickListener(listener: (FuelRecord) -> Unit) {
        onItemLongClickListener = listener
    }

    fun submitList(list: List<FuelRecord>) {
        // The list is kept as given and every row is redrawn, since no diff is computed.
        items = list
        notifyDataSetChanged()
    }

    inner class VH(private val binding: ItemHistoryRecordBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Two decimals with rounding, so 7.456 shows as 7.46 and 7.5 shows as 7.50.
         */
        private val df2 = DecimalFormat("0.00")
        private val dateFmt = SimpleDateFormat("MM/dd", Locale.getDefault())

        init {
            binding.root.setOnLongClickListener {
                // The position is -1 when the holder is not bound to an item, so it is
                // range-checked; returning true consumes the long click even when no callback is
                // set.
                val pos = bindingAdapterPosition
                if (pos >= 0 && pos < items.size) {
                    onItemLongClickListener?.invoke(items[pos])
                    true
                } else {
                    false
                }
            }
        }

        fun bind(record: FuelRecord) {
            // Stored dates are yyyy-MM-dd; shown as MM/dd, falling back to the raw value
            val displayDate = try {
                val parsed = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(record.date)
                dateFmt.format(parsed!!)
            } catch (_: Throwable) {
                record.date
            }
            binding.tvDate.text = displayDate
            // Whole numbers only, so a mileage of 12345.6 shows as 12346.
            binding.tvMileage.text = DecimalFormat("0").format(record.mileage)
            binding.tvQuantity.text = df2.format(record.quantity)
            binding.tvAmount.text = df2.format(record.amount)
            binding.tvUnitPrice.text = df2.format(record.unitPrice)
            binding.tvKmPerLitre.text = df2.format(record.kmPerLitre)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemHistoryRecordBinding.inflate(inflater, parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size
}
