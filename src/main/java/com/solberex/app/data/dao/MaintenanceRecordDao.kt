package com.solberex.app.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.solberex.app.data.model.MaintenanceRecord
import kotlinx.coroutines.flow.Flow

@Dao
interface MaintenanceRecordDao {
    /**
     * The Flow re-emits the whole list on every table change, highest mileage first. Mileage is
     * text, so it is compared as a number: 12000 comes before 9500.
     */
    @Query("SELECT * FROM maintenance_records ORDER BY CAST(mileage AS REAL) DESC")
    fun getAll(): Flow<List<MaintenanceRecord>>

    @Query("SELECT * FROM maintenance_records ORDER BY CAST(mileage AS REAL) DESC")
    suspend fun getAllOnce(): List<MaintenanceRecord>

    /**
     * Aborts on a duplicate nonzero id. Returns the new row id.
     */
    @Insert
    suspend fun insert(record: MaintenanceRecord): Long

    @Delete
    suspend fun delete(record: MaintenanceRecord)

    @Query("DELETE FROM maintenance_records")
    suspend fun clear()
}
