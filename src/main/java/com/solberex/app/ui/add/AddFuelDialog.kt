/*
 * Collects one fuel fill-up (date, odometer mileage, quantity and amount) in a dialog and saves it
 * as a FuelRecord. Each resume reads the saved oil type and the price JSON from preferences into
 * currentOilPrice. The quantity watcher multiplies that price into the amount field, and submit
 * stores it as the unit price. The date starts as today and changes only through the number-picker
 * dialog. Submit checks the fields, loads all records to work out km per litre since the previous
 * fill, and inserts the record; it runs onRecordAdded and dismisses only when the insert succeeds.
 */
package com.solberex.app.ui.add

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.solberex.app.MainActivity
import com.solberex.app.MotoApp
import com.solberex.app.R
import com.solberex.app.data.model.FuelRecord
import com.solberex.app.databinding.DialogAddFuelBinding
import com.solberex.app.network.model.OilPriceData
import com.solberex.app.util.DateUtils
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 加油记录 Dialog
 * 自动计算加油金额、读取当前油价
 */
class AddFuelDialog : DialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws if it is read
     * outside that span.
     */
    private var _binding: DialogAddFuelBinding? = null
    private val binding get() = _binding!!

    /**
     * A value of 0.0 means no usable price. It turns off auto-fill, and submit then saves 0.0 as
     * the unit price.
     */
    private var currentOilPrice = 0.0
    var onRecordAdded: (() -> Unit)? = null
    private var selectedDate = DateUtils.getCurrentDate()
    /**
     * Raised only around the code's own write to the amount field, so the watcher ignores changes
     * made during that write.
     */
    private var isAutoFilling = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DialogAddFuelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.etDate.setText(selectedDate)
        binding.etDate.setOnClickListener { showDatePicker() }
        binding.btnCancel.setOnClickListener { dismiss() }
        setupAutoCalc()
        binding.btnAdd.setOnClickListener { submit() }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up an oil type or price set while the user was away, for
        // example after following the settings prompt. It also shows the prompt again each time
        // the type is still blank.
        loadCurrentOilPrice()
    }

    /**
     * 每次显示 Dialog 时设置窗口
     * - 宽度为屏幕的 85%
     * - 圆角背景
     * - 半透明遮罩
     * - 点击外部关闭
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            // 设置遮罩透明度
            window.setDimAmount(0.5f)
            // 设置圆角背景
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_round)
        }
        // 点击外部可关闭
        isCancelable = true
    }

    private fun showDatePicker() {
        val cal = Calendar.getInstance()
        // If selectedDate does not parse, the calendar stays at the current time and the pickers
        // open on today.
        runCatching {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            sdf.parse(selectedDate)?.let { cal.time = it }
        }

        val view = layoutInflater.inflate(R.layout.dialog_date_picker, null)
        val npYear = view.findViewById<NumberPicker>(R.id.np_year)
        val npMonth = view.findViewById<NumberPicker>(R.id.np_month)
        val npDay = view.findViewById<NumberPicker>(R.id.np_day)

        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // Years run from 2000 to the current year. Days always offer 1 to 31 whatever the month.
        npYear.minValue = 2000
        npYear.maxValue = currentYear
        npYear.value = cal.get(Calendar.YEAR)
        npYear.wrapSelectorWheel = false
        npMonth.minValue = 1
        npMonth.maxValue = 12
        // Calendar.MONTH is zero-based, so January (0) shows as 1.
        npMonth.value = cal.get(Calendar.MONTH) + 1
        npDay.minValue = 1
        npDay.maxValue = 31
        npDay.value = cal.get(Calendar.DAY_OF_MONTH)

        val dialog = AlertDialog.Builder(requireContext())
            .setTitle("选择日期")
            .setView(view)
            .create()
        dialog.show()

        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }
        view.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // This is the same zero-padded pattern the parser above and the mileage lookup rely
            // on; a day past the month's end becomes its last day.
            selectedDate = DateUtils.formatPickedDate(npYear.value, npMonth.value, npDay.value)
            binding.etDate.setText(selectedDate)
            dialog.dismiss()
        }
        // The background and width are set after show(), so they apply to the window the dialog
        // has already laid out.
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)
        dialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun loadCurrentOilPrice() {
        val app = MotoApp.get(requireContext())
        val settings = app.preferenceManager.userSettings
        val oilType = settings.oilType
        // A blank type returns before touching currentOilPrice, so the price from any earlier load
        // stays in use.
        if (oilType.isBlank()) {
            promptToSetOilType()
            return
        }
        val priceJson = app.preferenceManager.oilPriceData
        if (priceJson.isBlank()) { currentOilPrice = 0.0; return }
        // If the JSON fails to parse, currentOilPrice keeps its previous value. For "0" through
        // "98" the matching price string is read. For any other type, otherOilType itself is
        // parsed as the price. A missing or non-numeric value gives 0.0.
        runCatching {
            val data = Gson().fromJson(priceJson, OilPriceData::class.java)
            currentOilPrice = when (oilType) {
                "0" -> data?.t0?.toDoubleOrNull() ?: 0.0
                "89" -> data?.t89?.toDoubleOrNull() ?: 0.0
                "92" -> data?.t92?.toDoubleOrNull() ?: 0.0
                "95" -> data?.t95?.toDoubleOrNull() ?: 0.0
                "98" -> data?.t98?.toDoubleOrNull() ?: 0.0
                else -> settings.otherOilType.toDoubleOrNull() ?: 0.0
            }
        }
    }

    private fun promptToSetOilType() {
        AlertDialog.Builder(requireContext())
            .setTitle("提示")
            .setMessage("尚未设置常加汽油标号，请到首页机车信息中设置。")
            .setPositiveButton("去设置") { _, _ ->
                val intent = Intent(requireContext(), MainActivity::class.java)
                // These flags bring an existing MainActivity to the front and clear the activities
                // above it. The extra asks for the home tab.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.putExtra("nav_tab", "home")
                startActivity(intent)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun setupAutoCalc() {
        binding.etQuantity.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (isAutoFilling) return
                // Empty or non-numeric input leaves the amount as it is, so the user can still
                // type the amount by hand.
                val q = s?.toString()?.toDoubleOrNull() ?: return
                if (currentOilPrice <= 0) return
                isAutoFilling = true
                // For example, quantity 10 at a price of 7.85 fills in 78.50.
                binding.etAmount.setText(DecimalFormat("0.00").format(q * currentOilPrice))
                isAutoFilling = false
            }
        })
    }

    private fun submit() {
        val mileage = binding.etMileage.text?.toString()?.toDoubleOrNull()
        val qty = binding.etQuantity.text?.toString()?.toDoubleOrNull()
        val total = binding.etAmount.text?.toString()?.toDoubleOrNull()
        // The amount only has to parse. Unlike mileage and quantity, it is not required to be
        // above zero.
        if (mileage == null || qty == null || total == null) {
            Toast.makeText(requireContext(), "请填写完整的加油信息", Toast.LENGTH_SHORT).show(); return
        }
        if (qty <= 0 || mileage <= 0) { Toast.makeText(requireContext(), "里程与加油量必须大于 0", Toast.LENGTH_SHORT).show(); return }

        // The price is captured at tap time, so a reload during the save cannot change what is
        // stored.
        val unitPrice = currentOilPrice
        viewLifecycleOwner.lifecycleScope.launch {
            val app = MotoApp.get(requireContext())
            // If the read fails, it is treated as having no history, which gives a consumption of
            // 0.
            val all = runCatching { app.database.fuelRecordDao().getAllOnce() }.getOrDefault(emptyList())
            // 按日期最新、且里程小于本次里程的那条记录
            val prev = all.filter { it.mileage < mileage }.sortedByDescending { it.date }.firstOrNull()
            // For example, a previous fill at 1200 and this one at 1500 with 10 litres gives (1500
            // - 1200) / 10 = 30 km/L. With no earlier record the value is 0.0.
            val consumption = if (prev != null && qty > 0) (mileage - prev.mileage) / qty else 0.0

            val record = FuelRecord(
                date = selectedDate,
                mileage = mileage,
                quantity = qty,
                amount = total,
                unitPrice = unitPrice,
                kmPerLitre = consumption
            )
            if (runCatching { app.database.fuelRecordDao().insert(record) }.isFailure) {
                // A cancelled save (the dialog went away) stops here. Otherwise the dialog stays
                // open with what was typed, so the fill can be saved again.
                ensureActive()
                Toast.makeText(requireContext(), "加油记录保存失败", Toast.LENGTH_SHORT).show()
                return@launch
            }

            Toast.makeText(requireContext(), "加油记录已保存", Toast.LENGTH_SHORT).show()
            // The callback runs before dismiss, while the fragment is still attached.
            onRecordAdded?.invoke()
            dismiss()
        }
    }

    /**
     * Dropping the binding here stops the fragment from holding on to views that have been
     * destroyed.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
