/*
 * Room entity for one refuelling, also serializable for backups; an id of 0 lets Room generate the
 * key on insert.
 */
package com.solberex.app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "fuel_records")
data class FuelRecord(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val date: String,
    val mileage: Double,
    val quantity: Double,
    val amount: Double,
    val unitPrice: Double,
    val kmPerLitre: Double,
)
