/*
 * Room data access for diary entries: a live Flow of all entries, one-shot reads, lookup by date,
 * upsert, and deletes.
 */
package com.solberex.app.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solberex.app.data.model.DiaryEntry
import kotlinx.coroutines.flow.Flow

@Dao
interface DiaryDao {
    @Query("SELECT * FROM diary_entries")
    fun getAll(): Flow<List<DiaryEntry>>

    @Query("SELECT * FROM diary_entries")
    suspend fun getAllOnce(): List<DiaryEntry>

    /**
     * Date is DiaryEntry's primary key, so at most one row matches; returns null when that date
     * has no entry.
     */
    @Query("SELECT * FROM diary_entries WHERE date = :date LIMIT 1")
    suspend fun getByDate(date: String): DiaryEntry?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entry: DiaryEntry)

    /**
     * Room matches the row by its date key alone.
     */
    @Delete
    suspend fun delete(entry: DiaryEntry)

    @Query("DELETE FROM diary_entries")
    suspend fun clearAll()
}
