/*
 * Room data access for fuel records: Flows that re-emit on each table change, sorted by mileage or
 * date, a one-shot read, insert, single delete and clearing the table.
 */
package com.solberex.app.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.solberex.app.data.model.FuelRecord
import kotlinx.coroutines.flow.Flow

@Dao
interface FuelRecordDao {
    @Query("SELECT * FROM fuel_records ORDER BY mileage DESC")
    fun getAllSortedByMileage(): Flow<List<FuelRecord>>

    /**
     * Date is stored as text, so this sorts by string order, which matches calendar order only for
     * a fixed-width format.
     */
    @Query("SELECT * FROM fuel_records ORDER BY date DESC")
    fun getAllSortedByDate(): Flow<List<FuelRecord>>

    /**
     * Same query and order as getAllSortedByMileage.
     */
    @Query("SELECT * FROM fuel_records ORDER BY mileage DESC")
    fun getAll(): Flow<List<FuelRecord>>

    @Query("SELECT * FROM fuel_records ORDER BY mileage DESC")
    suspend fun getAllOnce(): List<FuelRecord>

    /**
     * Returns the new row id, which Room generates when the id is 0.
     */
    @Insert
    suspend fun insert(record: FuelRecord): Long

    @Delete
    suspend fun delete(record: FuelRecord)

    @Query("DELETE FROM fuel_records")
    suspend fun clear()
}
