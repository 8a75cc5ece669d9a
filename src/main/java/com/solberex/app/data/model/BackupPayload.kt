package com.solberex.app.data.model

import kotlinx.serialization.Serializable

/**
 * 备份文件的序列化载体。所有字段必须是 pure Kotlin / DTO，以便 Kotlinx Serialization 处理。
 */
@Serializable
data class BackupPayload(
    val fuelRecords: List<FuelRecord>,
    val maintenanceRecords: List<MaintenanceRecord>,
    val insuranceRecords: List<InsuranceRecord>,
    val diaryEntries: List<DiaryEntry>,
    val modificationRecords: List<ModificationRecord>,
    val preferences: UserPreferencesPayload? = null,
)
