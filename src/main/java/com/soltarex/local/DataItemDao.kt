/*
 * Room access to scanned-data rows: writes are suspend calls, and reads return Flows that emit
 * again whenever the table changes.
 */
package com.soltarex.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface DataItemDao {

    /**
     * With REPLACE, an item whose id matches an existing row overwrites that row; the returned
     * Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertItem(item: DataItem) : Long

    @Update
    suspend fun updateItem(item: DataItem)

    @Delete
    suspend fun deleteItem(item: DataItem)

    @Query("DELETE FROM scannedData_tb")
    suspend fun deleteAllDataItems()

    /**
     * Highest id first, so with generated keys the most recently inserted rows come first.
     */
    @Query("SELECT * FROM scannedData_tb ORDER BY id DESC")
    fun getAllDataItems(): Flow<List<DataItem>>

    @Query("SELECT * FROM scannedData_tb WHERE id = :id")
    fun getSingleDataItemById(id: Long): Flow<DataItem>


}
