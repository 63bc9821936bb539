/*
 * Content-type function that returns null for every item it receives.
 */
package com.soltarex.presentation.language

private data object RadioGroupDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
