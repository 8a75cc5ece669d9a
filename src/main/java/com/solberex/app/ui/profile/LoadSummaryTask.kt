/*
 * Fills the profile summary views from saved settings and the last export time, then has the
 * activity refresh reminder status, writing binding views directly without suspending.
 */
package com.solberex.app.ui.profile

import com.solberex.app.MotoApp

internal class LoadSummaryTask(private val activity: ProfileActivity) : suspend () -> Unit {
    override suspend operator fun invoke() {
        val app = MotoApp.get(activity)
        val settings = app.preferenceManager.userSettings
        val lastBackup = app.preferenceManager.lastExportTime

        // A blank brand means no vehicle is set, so both lines get placeholder text.
        if (settings.bikeBrand.isBlank()) {
            activity.binding.tvVehicleName.text = "未设置车辆"
            activity.binding.tvVehicleMeta.text = "请点击右侧编辑按钮设置车辆信息"
        } else {
            val displacement = settings.bikeDisplacement.ifBlank { "" }
            val plate = settings.licensePlate.ifBlank { "未上牌" }
            // Example: brand X, displacement 150cc and a blank plate give "X  150cc · 未上牌".
            val nameLine = if (displacement.isBlank()) settings.bikeBrand
            else "${settings.bikeBrand}  $displacement"
            activity.binding.tvVehicleName.text = "$nameLine · $plate"

            val vehicleAge = ProfileActivity.calcVehicleAge(settings.purchaseDate)
            val oilType = settings.oilType
            activity.binding.tvVehicleMeta.text = buildString {
                if (vehicleAge.isNotBlank()) append("车龄：$vehicleAge")
                if (oilType.isNotBlank()) {
                    // The separator is added only after an age part, so an oil-only line has no
                    // leading dot.
                    if (isNotEmpty()) append(" · ")
                    append("常加油品：$oilType")
                }
            }
        }
        activity.binding.tvLastBackupTime.text =
            "上次备份：${if (lastBackup.isBlank()) "--" else lastBackup}"
        activity.refreshReminderStatus(app)
    }
}
