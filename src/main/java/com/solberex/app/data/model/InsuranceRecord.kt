/*
 * Room entity for one insurance policy, serializable for backups; callers supply the string id,
 * and dates and amount are kept as text.
 */
package com.solberex.app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "insurance_records")
data class InsuranceRecord(
    @PrimaryKey val id: String,
    val company: String,
    val type: String,
    val startDate: String,
    val endDate: String,
    val amount: String,
)
