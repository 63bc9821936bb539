/*
 * Room row for scannedData_tb; an id of 0 lets Room generate the key on insert, and every other
 * column is stored as a plain string.
 */
package com.soltarex.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "scannedData_tb")
data class DataItem(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    val date: String,
    val scannedTime: String,
    val installedApps: String,
    val availableUpdates: String
)
