/*
 * Builds the home dashboard from three sources: preferences (vehicle settings, plus the oil price
 * and weather JSON that DataLoadManager caches), the fuel and maintenance tables, and the clock.
 * refresh fills the preference-based views at once and then starts loadStats. loadStats reads both
 * tables in a coroutine, derives totals, averages and due distances, and publishes the stats to
 * MotoApp.GlobalData. refresh runs on resume, after a record is added and through
 * DataLoadManager.onDataLoaded, which this fragment sets when its view is created and clears when
 * the view is destroyed. Two dialogs show the full forecast and the nearby stations.
 */
package com.solberex.app.ui.home

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solberex.app.MainActivity
import com.solberex.app.MotoApp
import com.solberex.app.R
import com.solberex.app.data.model.FuelRecord
import com.solberex.app.data.model.Stats
import com.solberex.app.databinding.DialogWeatherForecastBinding
import com.solberex.app.databinding.FragmentHomeBinding
import com.solberex.app.databinding.ItemForecastRowBinding
import com.solberex.app.network.DataLoadManager
import com.solberex.app.network.model.Forecast
import com.solberex.app.network.model.OilPriceData
import com.solberex.app.network.model.Poi
import com.solberex.app.ui.maintenance.MaintenanceActivity
import com.solberex.app.ui.profile.ProfileActivity
import com.solberex.app.util.DateUtils
import java.text.DecimalFormat
import java.util.Calendar
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * 首页：问候、车辆信息、油耗统计、最近一次加油、保养/换机油状态、油价、天气、附近加油站、快捷入口。
 */
class HomeFragment : Fragment() {

    private var _binding: FragmentHomeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shortcuts go through MainActivity when that is the host; with any other host the
        // safe cast gives null and the tap does nothing.
        binding.shortcutAdd.setOnClickListener { (activity as? MainActivity)?.showAddFuelDialog() }
        binding.shortcutAnalysis.setOnClickListener { (activity as? MainActivity)?.selectTab(R.id.nav_history) }
        binding.shortcutCost.setOnClickListener { startActivity(Intent(requireContext(), MaintenanceActivity::class.java)) }
        binding.shortcutOther.setOnClickListener { (activity as? MainActivity)?.selectTab(R.id.nav_more) }
        binding.tvMaintenanceInfo.setOnClickListener { startActivity(Intent(requireContext(), MaintenanceActivity::class.java)) }
        binding.tvForecastLink.setOnClickListener { showForecastDialog() }
        binding.tvGasStationLink.setOnClickListener { showGasStationDialog() }
        // 定位数据（天气、油价）加载完成后刷新
        DataLoadManager.onDataLoaded = { if (_binding != null) refresh() }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    /** 记录添加后主动刷新一次 */
    fun refreshAfterAdd() {
        refresh()
    }

    /**
     * Needs an attached fragment with a live view, since it calls requireContext and reads binding
     * directly.
     */
    private fun refresh() {
        val pm = MotoApp.get(requireContext()).preferenceManager
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // Hours 5–10 get the morning greeting, 11–12 noon and 13–17 afternoon. Every other hour,
        // including 0–4, gets the evening greeting, so 3 a.m. shows 晚上好.
        binding.tvGreeting.text = when (hour) {
            in 5..10 -> "早上好"
            in 11..12 -> "中午好"
            in 13..17 -> "下午好"
            else -> "晚上好"
        }
        binding.tvDate.text = DateUtils.getCurrentDateFormatted()

        val settings = pm.userSettings
        // trim removes the space left when displacement is blank, so a brand "X" with no
        // displacement shows "X".
        binding.tvBikeName.text = if (settings.bikeBrand.isBlank()) "未设置车辆"
        else "${settings.bikeBrand} ${settings.bikeDisplacement}".trim()
        binding.tvBikeTag.text = settings.licensePlate.ifBlank { "--" }
        binding.tvVehicleAge.text = ProfileActivity.calcVehicleAge(settings.purchaseDate).ifBlank { "--" }

        // 油价：省份 + 92/95/98
        val oil = runCatching { Gson().fromJson(pm.oilPriceData, OilPriceData::class.java) }.getOrNull()
        // The JSON is the OilPriceData that DataLoadManager saves. Missing or unparsable data
        // gives null, so every price shows "--" and the province falls back to the one in
        // preferences.
        binding.tvOilProvince.text = (oil?.province ?: pm.province).ifBlank { "--" }
        binding.tvOil92.text = oil?.t92 ?: "--"
        binding.tvOil95.text = oil?.t95 ?: "--"
        binding.tvOil98.text = oil?.t98 ?: "--"

        // 今日天气取预报第一条
        val today = loadForecasts().firstOrNull()
        binding.tvTodayWeather.text = today?.dayWeather ?: "--"
        // The temperature is shown as low~high, with the night value first.
        binding.tvTodayTemp.text = if (today == null) "--" else "${today.nightTemp ?: "--"}~${today.dayTemp ?: "--"}℃"

        loadStats()
    }

    /**
     * Gson can return null for empty stored text; both that null and a parse failure become an
     * empty list.
     */
    private fun loadForecasts(): List<Forecast> = runCatching {
        val type = object : TypeToken<List<Forecast>>() {}.type
        Gson().fromJson<List<Forecast>>(MotoApp.get(requireContext()).preferenceManager.weatherData, type)
    }.getOrNull().orEmpty()

    private fun loadStats() {
        viewLifecycleOwner.lifecycleScope.launch {
            val app = MotoApp.get(requireContext())
            // Records are sorted newest date first, with higher mileage first on the same date, so
            // the first record is the latest fill. The last-fill fields and calculateStats depend
            // on this order.
            val records = runCatching { app.database.fuelRecordDao().getAllOnce() }.getOrDefault(emptyList())
                .sortedWith(compareByDescending<FuelRecord> { it.date }.thenByDescending { it.mileage })
            val maintenance = runCatching { app.database.maintenanceRecordDao().getAllOnce() }.getOrDefault(emptyList())
            // Leaving the screen cancels the load, which ends here before the binding is touched.
            ensureActive()
            val stats = calculateStats(records)
            MotoApp.GlobalData.stats = stats

            binding.tvFuelCount.text = records.size.toString()
            // With no records, each summary shows "--" instead of a computed value.
            binding.tvTotalMileage.text = if (records.isEmpty()) "--" else "${stats.totalMileage} km"
            binding.tvMileageSummary.text = if (records.isEmpty()) "--" else "累计加油 ${stats.totalQuantity} L"
            binding.tvTotalAmount.text = if (records.isEmpty()) "--" else "${stats.totalAmount} 元"
            binding.tvAvgConsumption.text = if (records.isEmpty()) "--" else "${stats.avgConsumption} L/100km"
            binding.tvAvgCost.text = if (records.isEmpty()) "--" else "${stats.avgCost} 元/km"

            val last = records.firstOrNull()
            binding.tvLastFuelDate.text = last?.date ?: "--"
            binding.tvLastMileage.text = last?.let { "%.0f Km".format(it.mileage) } ?: "--"
            binding.tvLastQuantity.text = last?.let { "%.2f L".format(it.quantity) } ?: "--"
            binding.tvLastAmount.text = last?.let { "%.2f 元".format(it.amount) } ?: "--"
            binding.tvLastUnitPrice.text = last?.let { "%.2f 元/L".format(it.unitPrice) } ?: "--"
            binding.tvLastFuelConsumption.text = last?.let { "%.2f Km/L".format(it.kmPerLitre) } ?: "--"

            // 保养状态：当前里程（最大里程）对比下次保养里程
            val current = records.maxOfOrNull { it.mileage }
            // The current mileage is the highest recorded one, not necessarily the latest fill's.
            // A non-numeric saved target counts as unset.
            val next = app.preferenceManager.nextMaintenanceMileage.toDoubleOrNull()
            binding.tvMaintenanceInfo.text = if (next == null) "未设置保养里程" else "下次保养：%.0f km".format(next)
            binding.tvMaintenanceStatus.text = dueText(current, next)

            // 换机油：最近一次含「发动机油」的保养记录 + 其保养间隔
            val oilRecord = maintenance.filter { r -> r.toItemList().any { it.name == "发动机油" } }
                .maxByOrNull { it.mileage.toDoubleOrNull() ?: 0.0 }
            // Among records that include 发动机油, the one with the highest mileage wins, and
            // unparsable mileage ranks as 0. For example, "5000" plus an interval of 3000 gives
            // 8000, while a non-numeric mileage gives null and the no-record text.
            val nextOil = oilRecord?.let { r -> r.mileage.toDoubleOrNull()?.plus(r.interval) }
            binding.tvOilChangeInfo.text = if (nextOil == null) "暂无换机油记录" else "下次换机油：%.0f km".format(nextOil)
            binding.tvOilChangeStatus.text = dueText(current, nextOil)
        }
    }

    /**
     * For example, current 9800 and target 10000 give "还剩 200 km", and current 10000 gives "已到期".
     */
    private fun dueText(current: Double?, target: Double?): String = when {
        current == null || target == null -> "--"
        current >= target -> "已到期"
        else -> "还剩 %.0f km".format(target - current)
    }

    /** 与历史页相同的统计口径，另加每公里花费 */
    private fun calculateStats(records: List<FuelRecord>): Stats {
        // Expects records newest first, as loadStats passes them, because drop(1) must remove the
        // latest fill.
        if (records.isEmpty()) return Stats()
        // The distance is the spread between the highest and lowest mileage, so a single record
        // gives 0 and both averages fall back to 0.
        val totalMileage = records.maxOf { it.mileage } - records.minOf { it.mileage }
        // 排除最近一条的加油量与金额（尚未行驶）
        val quantityExcludingLast = records.drop(1).sumOf { it.quantity }
        val amountExcludingLast = records.drop(1).sumOf { it.amount }
        // Example with newest first: 1500 km/9 L/80 元, 1200/8/60, 1000/10/70. That gives 500 km,
        // 27.00 L and 210.00 元 in total, (8+10)/500×100 = 3.60 L/100km, and (60+70)/500 = 0.26
        // 元/km.
        return Stats(
            totalMileage = DecimalFormat("0").format(totalMileage),
            totalQuantity = DecimalFormat("0.00").format(records.sumOf { it.quantity }),
            totalAmount = DecimalFormat("0.00").format(records.sumOf { it.amount }),
            avgConsumption = DecimalFormat("0.00").format(if (totalMileage > 0) quantityExcludingLast / totalMileage * 100 else 0.0),
            avgCost = DecimalFormat("0.00").format(if (totalMileage > 0) amountExcludingLast / totalMileage else 0.0)
        )
    }

    private fun showForecastDialog() {
        // Reads the same cached JSON as refresh, so it shows nothing newer than DataLoadManager's
        // last save.
        val forecasts = loadForecasts()
        if (forecasts.isEmpty()) {
            Toast.makeText(requireContext(), "暂无天气数据", Toast.LENGTH_SHORT).show(); return
        }
        val dialogBinding = DialogWeatherForecastBinding.inflate(layoutInflater)
        dialogBinding.tvDialogCity.text = MotoApp.get(requireContext()).preferenceManager.city.ifBlank { "--" }
        forecasts.forEach { f ->
            val row = ItemForecastRowBinding.inflate(layoutInflater, dialogBinding.forecastContainer, true)
            row.tvRowDate.text = f.date ?: "--"
            row.tvRowTemp.text = "${f.nightTemp ?: "--"}~${f.dayTemp ?: "--"}℃"
            // Shows one condition when the night value is blank or equal to the day value,
            // otherwise day转night; for example, 晴 and 多云 give 晴转多云.
            row.tvRowWeather.text = if (f.nightWeather.isNullOrBlank() || f.nightWeather == f.dayWeather) f.dayWeather ?: "--"
            else "${f.dayWeather ?: "--"}转${f.nightWeather}"
        }
        showRounded(AlertDialog.Builder(requireContext()).setView(dialogBinding.root).create())
    }

    private fun showGasStationDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_gas_station, null)
        val dialog = AlertDialog.Builder(requireContext()).setView(view).create()
        view.findViewById<TextView>(R.id.tv_title).text = "附近 3 公里加油站"
        view.findViewById<TextView>(R.id.btn_close).setOnClickListener { dialog.dismiss() }
        // The dialog is shown before the fetch, so its progress view is visible while
        // fetchGasStations waits. The station list is fully computed as an argument before
        // GasStationResultUpdater is built.
        showRounded(dialog)
        // The application context is what fetchGasStations passes to LocationHelper when no fix is
        // cached.
        val ctx = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            GasStationResultUpdater(
                view.findViewById(R.id.progress_bar),
                DataLoadManager.fetchGasStations(ctx),
                view.findViewById(R.id.tv_empty),
                this@HomeFragment,
                view.findViewById<LinearLayout>(R.id.station_container)
            ).update()
        }
    }

    private fun showRounded(dialog: AlertDialog) {
        dialog.show()
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)
        // Same rule as the diary dialog: 85% of the screen width, with the height wrapping the
        // content.
        dialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /** 打开地图导航到加油站，location 为 "经度,纬度" */
    fun openNavigation(poi: Poi) {
        // Stations give "lng,lat", but a geo URI wants latitude first, so the parts are swapped.
        // For example, "116.4,39.9" becomes geo:39.9,116.4?q=39.9,116.4(name).
        val parts = poi.location?.split(",")
        val lng = parts?.getOrNull(0)?.trim()
        val lat = parts?.getOrNull(1)?.trim()
        if (lng.isNullOrBlank() || lat.isNullOrBlank()) {
            Toast.makeText(requireContext(), "暂无该加油站的位置信息", Toast.LENGTH_SHORT).show(); return
        }
        // The label is URI-encoded so spaces or brackets in a name do not break the query; a
        // station without a name uses 加油站.
        val uri = Uri.parse("geo:$lat,$lng?q=$lat,$lng(${Uri.encode(poi.name ?: "加油站")})")
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(requireContext(), "未找到可用的地图应用", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The single callback slot is cleared so the singleton DataLoadManager stops calling
        // refresh for a view that no longer exists.
        DataLoadManager.onDataLoaded = null
        _binding = null
    }
}
