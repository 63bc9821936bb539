/*
 * Turns an item-based content-type function into an index-based one by first looking up
 * items[index].
 */
package com.soltarex.presentation.language

private class RadioGroupContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside 0 until items.size throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
