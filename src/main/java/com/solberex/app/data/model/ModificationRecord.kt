/*
 * Room row for one modification entry; Room assigns the id on insert, and createdAt defaults to
 * construction time in epoch milliseconds.
 */
package com.solberex.app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "modification_records")
data class ModificationRecord(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val date: String,
    val type: String,
    val brand: String,
    val cost: String,
    val createdAt: Long = System.currentTimeMillis()
)
