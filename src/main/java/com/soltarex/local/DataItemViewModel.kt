/*
 * Gives the UI access to stored scan rows: reads come back as Flows, and writes are passed to the
 * repository on the injected scope rather than on viewModelScope.
 */
package com.soltarex.local

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class DataItemViewModel @Inject constructor(
    private val dataRepository: DataRepository,
    private val coroutineScope: CoroutineScope
) : ViewModel() {

    /**
     * Starts collecting on the first subscriber and keeps sharing while viewModelScope lives; null
     * is the value before the first list arrives, which tells not-loaded apart from an empty
     * table.
     */
    val getAllDataItemsFlow: StateFlow<List<DataItem>?> =
        dataRepository.getAllDataItems.stateIn(
            viewModelScope, SharingStarted.Lazily, null
        )

    suspend fun insertDataItem(item: DataItem) {
        // launch returns at once, so the caller resumes before the write finishes, and because the
        // scope is a shared singleton the write continues even after this ViewModel is cleared.
        coroutineScope.launch {
            dataRepository.insertDataItem(item)
        }
    }

    suspend fun updateDataItem(item: DataItem) {
        coroutineScope.launch {
            dataRepository.updateDataItem(item)
        }
    }

    suspend fun deleteDataItem(item: DataItem) {
        coroutineScope.launch {
            dataRepository.deleteDataItem(item)
        }
    }

    suspend fun deleteAllDataItem() {
        coroutineScope.launch {
            dataRepository.deleteAllDataItem()
        }
    }

    fun getSingleDataItemById(id: Long): Flow<DataItem> {
        return dataRepository.querySingleDataItemById(id)
    }

    fun getAllDataItems(): Flow<List<DataItem>> {
        return dataRepository.getAllDataItems
    }

}
