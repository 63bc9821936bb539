package com.soltarex.presentation.home

// No-op callback
internal object HistoryActivityAction1 : () -> Unit {
    /**
     * Being an object, every reference shares this one stateless instance.
     */
    override fun invoke() {
    }
}
