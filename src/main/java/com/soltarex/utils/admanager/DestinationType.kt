/*
 * Distinguishes two destination kinds: an activity class or a fragment action id.
 */
package com.soltarex.utils.admanager

enum class DestinationType {
    ActivityClass,
    FragmentActionId,
}
