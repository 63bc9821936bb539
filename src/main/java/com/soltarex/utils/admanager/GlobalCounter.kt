package com.soltarex.utils.admanager

/**
 * Process-wide mutable state with no synchronization. The setters store any value unchecked, and
 * counter starts at 1 while second_counter starts at 0.
 */
object GlobalCounter {
    private var counter = 1
    private var second_counter = 0
    private var isSecondCounter = false

    private const val MAX_CLICKS = 3

    fun getCounter(): Int {
        return counter
    }

    fun setCounter(counter: Int) {
        this.counter = counter
    }

    fun getSecond_counter(): Int {
        return second_counter
    }

    fun setSecond_counter(second_counter: Int) {
        this.second_counter = second_counter
    }

    fun isSecondCounter(): Boolean {
        return isSecondCounter
    }

    fun setSecondCounter(secondCounter: Boolean) {
        isSecondCounter = secondCounter
    }
}
