/*
 * A shared no-op `() -> Unit` callback that ignores every invocation.
 */
package com.soltarex.presentation.home

internal object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
