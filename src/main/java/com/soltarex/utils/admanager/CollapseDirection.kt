/*
 * Lists three collapse directions, each paired with a lowercase string value.
 */
package com.soltarex.utils.admanager

enum class CollapseDirection(val value: String) {
    TOP("top"),
    BOTTOM("bottom"),
    NON("non")
}
