/*
 * Room data access for insurance records: an unordered one-shot read, an insert that replaces on
 * conflict, a single delete and clearing the table.
 */
package com.solberex.app.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solberex.app.data.model.InsuranceRecord

@Dao
interface InsuranceRecordDao {
    @Query("SELECT * FROM insurance_records")
    suspend fun getAllOnce(): List<InsuranceRecord>

    /**
     * REPLACE makes this an upsert, so a record with an existing id overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: InsuranceRecord)

    @Delete
    suspend fun delete(record: InsuranceRecord)

    @Query("DELETE FROM insurance_records")
    suspend fun clear()
}
