/*
 * Room entity and backup row for one diary entry, keyed by its date string.
 */
package com.solberex.app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "diary_entries")
data class DiaryEntry(
    @PrimaryKey val date: String,
    val content: String,
)
