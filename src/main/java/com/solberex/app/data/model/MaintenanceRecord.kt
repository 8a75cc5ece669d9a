/*
 * Keeps one maintenance entry as a Room row, with its items held as a JSON string; fromItemList
 * writes that string with Gson and toItemList parses it back.
 */
package com.solberex.app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "maintenance_records")
data class MaintenanceRecord(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val date: String,
    val mileage: String,
    val cost: Double,
    val interval: Int = 3000,
    val maintenanceItemsJson: String
) {
    fun toItemList(): List<MaintenanceItem> {
        if (maintenanceItemsJson.isBlank()) return emptyList()
        return try {
            val type = object : TypeToken<List<MaintenanceItem>>() {}.type
            // A JSON null literal parses to null, so the fallback keeps the result non-null.
            Gson().fromJson(maintenanceItemsJson, type) ?: emptyList()
        } catch (e: Throwable) {
            emptyList()
        }
    }

    companion object {
        private val gson by lazy { Gson() }
        fun fromItemList(items: List<MaintenanceItem>): String {
            return try {
                // On any serialization failure the column gets an empty JSON array instead.
                gson.toJson(items)
            } catch (e: Throwable) {
                "[]"
            }
        }
    }
}
