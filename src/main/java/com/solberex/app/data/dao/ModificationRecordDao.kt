/*
 * Room data access for modification records: a one-shot read sorted by createdAt descending,
 * insert, single delete and clearing the table.
 */
package com.solberex.app.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.solberex.app.data.model.ModificationRecord

@Dao
interface ModificationRecordDao {
    @Query("SELECT * FROM modification_records ORDER BY createdAt DESC")
    suspend fun getAllOnce(): List<ModificationRecord>

    /**
     * Uses Room's default ABORT strategy, so a duplicate key fails rather than replacing.
     */
    @Insert
    suspend fun insert(record: ModificationRecord): Long

    @Delete
    suspend fun delete(record: ModificationRecord)

    @Query("DELETE FROM modification_records")
    suspend fun clearAll()
}
