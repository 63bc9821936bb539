/*
 * Room database holding only the DataItem table at schema version 1, exposing its DAO.
 */
package com.soltarex.local

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [DataItem::class], version = 1, exportSchema = false)
abstract class SoftwareUpdateDB: RoomDatabase() {

    abstract fun getDataItemDao(): DataItemDao

}
