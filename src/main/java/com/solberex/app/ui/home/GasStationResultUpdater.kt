/*
 * Fills a container with one inflated row per nearby station, or shows an empty-state message when
 * the list is empty, and hides the progress indicator in both cases. Rows are appended to whatever
 * the container already holds, and each row's navigate button hands its station back to the
 * fragment.
 */
package com.solberex.app.ui.home

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solberex.app.R
import com.solberex.app.network.model.Poi

class GasStationResultUpdater(
    private val progressBar: View,
    private val pois: List<Poi>,
    private val tvEmpty: TextView,
    private val fragment: HomeFragment,
    private val container: LinearLayout
) {
    fun update() {
        progressBar.visibility = View.GONE
        if (pois.isEmpty()) {
            tvEmpty.text = "附近 3 公里内暂无加油站数据"
            tvEmpty.visibility = View.VISIBLE
        } else {
            tvEmpty.visibility = View.GONE
            pois.forEach { poi ->
                val item = fragment.layoutInflater.inflate(
                    R.layout.item_gas_station_dialog,
                    container,
                    false
                )
                // Missing fields show "--"; a blank distance gives "--m", while "350" gives
                // "350m".
                item.findViewById<TextView>(R.id.tv_station_name).text = poi.name ?: "--"
                item.findViewById<TextView>(R.id.tv_station_distance).text =
                    if (poi.distance.isNullOrBlank()) "--m" else "${poi.distance}m"
                item.findViewById<TextView>(R.id.tv_station_address).text =
                    "地址：${poi.address ?: "--"}"
                // Only the first of several ';'-separated numbers is shown
                item.findViewById<TextView>(R.id.tv_station_phone).text =
                    "电话：${poi.tel?.split(";")?.firstOrNull() ?: "--"}"
                item.findViewById<View>(R.id.btn_station_navigate).setOnClickListener {
                    fragment.openNavigation(poi)
                }
                // The row was inflated with attachToRoot false so the container's layout params
                // apply, and it is added here explicitly.
                container.addView(item)
            }
        }
    }
}
