package com.soltarex.utils.admanager

/**
 * Process-wide mutable state with no synchronization. counter starts at 1 while second_counter
 * starts at 0.
 */
object GlobalCounter {
    var counter = 1
    var second_counter = 0
    var isSecondCounter = false

    const val MAX_CLICKS = 3
}
