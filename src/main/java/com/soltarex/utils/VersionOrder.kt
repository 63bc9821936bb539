package com.soltarex.utils

/**
 * True when [latest] is newer than [installed] by version order: parts split at '.', '-' or '_'
 * compare as numbers when both are numbers ("10.0" is newer than "9.1"), else as text; a missing
 * part counts as 0.
 */
fun isNewerVersion(latest: String, installed: String): Boolean {
    val latestParts = latest.split('.', '-', '_')
    val installedParts = installed.split('.', '-', '_')
    for (i in 0 until maxOf(latestParts.size, installedParts.size)) {
        val a = latestParts.getOrElse(i) { "0" }
        val b = installedParts.getOrElse(i) { "0" }
        val order = if (a.toLongOrNull() != null && b.toLongOrNull() != null) {
            a.toLong().compareTo(b.toLong())
        } else {
            a.compareTo(b)
        }
        if (order != 0) return order > 0
    }
    return false
}
