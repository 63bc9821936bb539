package com.soltarex.presentation.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.soltarex.local.DataItem

import kotlin.Unit

/**
 * Renders the history entry at the given index of the lazy list as a scan history card.
 */
class HistoryItemContent(
    private val items: List<Any?>,
    private val isDarkTheme : Boolean,
    private val dirty: Int
) : (LazyItemScope, @ParameterName(name = "index") Int, Composer, Int) -> Unit {

    override fun invoke(scope: LazyItemScope,
                                  index: Int, composer: Composer,
                                  changed: Int
    ) {
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        var changed = changed
        // Merge the change flags of scope and index, then skip when nothing changed
        if (changed and 0xe == 0) {
            // Bits 0xe hold scope's state; when unset, 0x4 marks it changed and 0x2 unchanged.
            changed = changed or if (composer.changed(scope)) 0x4 else 0x2
        }
        if (changed and 0x70 == 0) {
            // Bits 0x70 hold index's state: 0x20 changed, 0x10 unchanged.
            changed = changed or if (composer.changed(index)) 0x20 else 0x10
        }
        // Equals 0x92 only when scope and index are both unchanged.
        if (changed and 0x2db == 0x92 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, changed, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")
            }
            // Throws ClassCastException if the element is not a DataItem.
            val item = items[index] as DataItem
            // dirty and 14 passes on only bits 0x2 to 0x8.
            ScanHistoryCard(isDarkTheme = isDarkTheme, item, composer, dirty and 14)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
