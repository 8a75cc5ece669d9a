/*
 * Declares the Room database that holds the fuel, maintenance, insurance, modification and diary
 * tables, and hands out one shared instance per process. Callers reach each table through the
 * abstract DAO getters, whose implementations Room supplies. The schema is at version 4 with a
 * destructive fallback, so a version change without a matching migration drops and recreates the
 * tables.
 */
package com.solberex.app.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.solberex.app.data.dao.DiaryDao
import com.solberex.app.data.dao.FuelRecordDao
import com.solberex.app.data.dao.InsuranceRecordDao
import com.solberex.app.data.dao.MaintenanceRecordDao
import com.solberex.app.data.dao.ModificationRecordDao
import com.solberex.app.data.model.DiaryEntry
import com.solberex.app.data.model.FuelRecord
import com.solberex.app.data.model.InsuranceRecord
import com.solberex.app.data.model.MaintenanceRecord
import com.solberex.app.data.model.ModificationRecord

@Database(
    entities = [
        FuelRecord::class,
        MaintenanceRecord::class,
        InsuranceRecord::class,
        ModificationRecord::class,
        DiaryEntry::class
    ],
    version = 4,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun fuelRecordDao(): FuelRecordDao
    abstract fun maintenanceRecordDao(): MaintenanceRecordDao
    abstract fun insuranceRecordDao(): InsuranceRecordDao
    abstract fun modificationRecordDao(): ModificationRecordDao
    abstract fun diaryDao(): DiaryDao

    companion object {
        /**
         * The on-disk file name; changing it opens a new empty database and leaves the old file
         * behind.
         */
        private const val DATABASE_NAME = "moto_fuel_record.db"

        /**
         * Volatile so a thread reading outside the lock sees the instance another thread
         * published.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // Checked again under the lock so only one builder runs; with the destructive
                // fallback, raising the version above 4 without migrations erases every stored
                // record.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    DATABASE_NAME
                ).fallbackToDestructiveMigration().build().also { INSTANCE = it }
            }
        }
    }
}
