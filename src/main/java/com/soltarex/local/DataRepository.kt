/*
 * Thin pass-through between the ViewModel and DataItemDao, with one method per DAO call and no
 * caching or transformation.
 */
package com.soltarex.local

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class DataRepository @Inject constructor(private val daoDataItem: DataItemDao) {

    /**
     * Created once when the repository is built; every caller gets this same Flow, and each
     * collector runs its own query.
     */
    val getAllDataItems: Flow<List<DataItem>> = daoDataItem.getAllDataItems()

    suspend fun insertDataItem(item: DataItem) {
        daoDataItem.insertItem(item)
    }

    suspend fun updateDataItem(item: DataItem) {
        daoDataItem.updateItem(item)
    }

    suspend fun deleteDataItem(item: DataItem) {
        daoDataItem.deleteItem(item)
    }

    suspend fun deleteAllDataItem() {
        daoDataItem.deleteAllDataItems()
    }

    fun querySingleDataItemById(id: Long): Flow<DataItem> {
        return daoDataItem.getSingleDataItemById(id)
    }


}
