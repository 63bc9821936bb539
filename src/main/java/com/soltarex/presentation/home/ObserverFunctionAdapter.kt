/*
 * Wraps a lambda as an Observer that hands each value to it, with equality and hashing taken from
 * that lambda.
 */
package com.soltarex.presentation.home

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

private class ObserverFunctionAdapter(
    private val function: (Any?) -> Unit,
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) = function.invoke(value)

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Any Observer that is also a FunctionAdapter with the same delegate counts as equal, which
     * matches hashCode below.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*>
            && other is FunctionAdapter
            && functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()
}
