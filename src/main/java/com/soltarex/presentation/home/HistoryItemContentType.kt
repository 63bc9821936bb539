package com.soltarex.presentation.home

/**
 * Maps an index of the lazy history list to the content type of the item at that index.
 */
class HistoryItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // Index must lie within items; the type comes from that element.
        return contentType(items[index])
    }
}
