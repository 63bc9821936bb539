/*
 * Declares an empty class with no members, state or behavior.
 */
package com.soltarex.local

class DataItemExternalSyntheticBackport0 {
}
