package com.soltarex.utils

/**
 * Function object that gives back its Long argument unchanged.
 */
internal object StartTimeForEndLongIdentity : (Long) -> Long {
    override fun invoke(p1: Long): Long = p1
}
