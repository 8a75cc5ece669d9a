/*
 * Collects one maintenance entry (date, mileage, cost, service interval and a set of work items)
 * and saves it as a MaintenanceRecord. onCreateView inflates the binding, and onViewCreated shows
 * the date and wires the date field to a three-wheel picker dialog and the add button to submit.
 * submit validates the form and builds the item list, then runs a coroutine tied to the view's
 * lifecycle. That coroutine inserts the record, updates the next-due mileage, clears the form and
 * notifies the host activity. selectedDate is shared state: the picker and clearForm write it, and
 * submit reads it.
 */
package com.solberex.app.ui.maintenance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.solberex.app.MotoApp
import com.solberex.app.R
import com.solberex.app.data.model.MaintenanceItem
import com.solberex.app.data.model.MaintenanceRecord
import com.solberex.app.databinding.FragmentMaintenanceAddBinding
import com.solberex.app.util.DateUtils
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class MaintenanceAddFragment : Fragment() {

    private var _binding: FragmentMaintenanceAddBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, so every access must fall inside
     * the view's lifetime.
     */
    private val binding get() = _binding!!

    /**
     * Read back with the pattern yyyy-MM-dd in showDatePicker; if parsing fails, the picker opens
     * on today instead.
     */
    private var selectedDate = DateUtils.getCurrentDate()

    // 所有保养项目复选框
    private val maintenanceItems by lazy {
        // Built from the binding on first use, so it must not be touched before onCreateView;
        // order here decides the order of saved items.
        listOf(
            binding.cbEngineOil  to "发动机油",
            binding.cbOilFilter  to "机油滤芯",
            binding.cbAirFilter  to "空气滤芯",
            binding.cbBrakeOil   to "换刹车油",
            binding.cbSparkPlug  to "换火花塞",
            binding.cbBattery    to "更换电瓶",
            binding.cbCoolant    to "加冷却液",
            binding.cbDriveBelt  to "驱动皮带",
            binding.cbGearOil    to "换齿轮油"
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMaintenanceAddBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.etDate.setText(selectedDate)

        binding.etDate.setOnClickListener { showDatePicker() }
        binding.btnAdd.setOnClickListener { submit() }
    }

    private fun showDatePicker() {
        val cal = Calendar.getInstance()
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            sdf.parse(selectedDate)?.let { cal.time = it }
        } catch (_: Throwable) {}

        val dialogView = layoutInflater.inflate(R.layout.dialog_date_picker, null)
        val npYear = dialogView.findViewById<NumberPicker>(R.id.np_year)
        val npMonth = dialogView.findViewById<NumberPicker>(R.id.np_month)
        val npDay = dialogView.findViewById<NumberPicker>(R.id.np_day)

        // Years run from 2000 to the current year, so no future year can be picked.
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        npYear.minValue = 2000
        npYear.maxValue = currentYear
        npYear.value = cal.get(Calendar.YEAR)
        npYear.wrapSelectorWheel = false

        npMonth.minValue = 1
        npMonth.maxValue = 12
        npMonth.value = cal.get(Calendar.MONTH) + 1

        // The day range is fixed at 31 for every month, so a choice such as day 31 with month 2 is
        // allowed here and is only settled on confirm.
        npDay.minValue = 1
        npDay.maxValue = 31
        npDay.value = cal.get(Calendar.DAY_OF_MONTH)

        val dialog = AlertDialog.Builder(requireContext())
            .setTitle("选择日期")
            .setView(dialogView)
            .create()

        dialog.show()

        dialogView.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialogView.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // Zero-pads the parts, e.g. month 3 becomes "03", to keep the yyyy-MM-dd form; a day
            // past the month's end becomes its last day.
            selectedDate = DateUtils.formatPickedDate(npYear.value, npMonth.value, npDay.value)
            binding.etDate.setText(selectedDate)
            dialog.dismiss()
        }

        // 使用圆角背景，并将宽度设为屏幕的 85%
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.85).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun submit() {
        // Mileage only has to be non-blank here, while cost must parse as a Double: "12.5" passes
        // and "abc" shows the toast.
        val mileageText = binding.etMileage.text?.toString()?.trim().orEmpty()
        val cost = binding.etCost.text?.toString()?.toDoubleOrNull()
        if (mileageText.isBlank() || cost == null) {
            Toast.makeText(requireContext(), "请填写里程与费用", Toast.LENGTH_SHORT).show()
            return
        }

        // 读取保养间隔选择
        val intervalOptions = intArrayOf(1000, 2000, 3000, 5000, 10000)
        // Spinner position maps by index onto this array, so the spinner's entries must list the
        // same five intervals in order; position 3 gives 5000.
        val intervalSelected = intervalOptions[binding.spinnerInterval.selectedItemPosition]

        // 收集选中的保养项目
        val selectedItems = maintenanceItems
            .filter { it.first.isChecked }
            .map { MaintenanceItem(it.second, "") }
            .toMutableList()

        // 其它需求文本
        val otherText = binding.etOther.text?.toString()?.trim().orEmpty()
        if (otherText.isNotBlank()) {
            selectedItems.add(MaintenanceItem("其它", otherText))
        }

        if (selectedItems.isEmpty()) {
            Toast.makeText(requireContext(), "请至少选择或填写一项保养项目", Toast.LENGTH_SHORT).show()
            return
        }

        // Serialized before the coroutine starts, so later form edits cannot change what gets
        // saved.
        val itemsJson = MaintenanceRecord.fromItemList(selectedItems)

        // This scope is cancelled when the view is destroyed, which is why the catch below checks
        // ensureActive before touching the UI.
        viewLifecycleOwner.lifecycleScope.launch {
            val app = MotoApp.get(requireContext())
            val record = MaintenanceRecord(
                date = selectedDate,
                mileage = mileageText,
                cost = cost,
                interval = intervalSelected,
                maintenanceItemsJson = itemsJson
            )
            // Insert failure skips the mileage update and keeps the form for another try; the
            // mileage update only runs after the record is saved.
            try {
                // 先保存记录
                app.database.maintenanceRecordDao().insert(record)

                // 成功后更新下一次保养里程：当前里程数 + 间隔（里程无法解析时为 0）
                try {
                    // Example: mileage "12000" with interval 3000 gives 15000.0, formatted as
                    // "15000"; a fractional sum such as 13345.6 is rounded to "13346".
                    val nextMileage = mileageText.toDoubleOrNull()?.plus(intervalSelected) ?: 0.0
                    val nextMileageStr = DecimalFormat("0").format(nextMileage)
                    // The stored preference and the in-memory GlobalData copy are written together
                    // so both hold the same value.
                    app.preferenceManager.nextMaintenanceMileage = nextMileageStr
                    MotoApp.GlobalData.nextMaintenanceMileage = nextMileageStr

                    // 新一轮保养已添加，重置不再提醒标记
                    app.preferenceManager.maintenanceReminderDismissed = false
                } catch (_: Throwable) {}
            } catch (_: Throwable) {
                // A cancelled save (the view went away) stops here.
                ensureActive()
                Toast.makeText(requireContext(), "保养记录保存失败", Toast.LENGTH_SHORT).show()
                return@launch
            }

            Toast.makeText(requireContext(), "保养记录已保存", Toast.LENGTH_SHORT).show()
            clearForm()

            // 通知父 Activity 已添加记录
            (activity as? MaintenanceActivity)?.onRecordAdded()
        }
    }

    /**
     * Resets the text fields, checkboxes and date to today, but leaves the interval spinner on its
     * last choice.
     */
    private fun clearForm() {
        binding.etMileage.text?.clear()
        binding.etCost.text?.clear()
        binding.etOther.text?.clear()
        maintenanceItems.forEach { it.first.isChecked = false }
        selectedDate = DateUtils.getCurrentDate()
        binding.etDate.setText(selectedDate)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone; the lazy checkbox list keeps the
        // references it was built with.
        _binding = null
    }
}
