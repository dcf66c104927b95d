/*
 * A fun interface, so the host app can add a lambda as its listener.
 */
package com.zendevia.error

fun interface FwErrorListener {
    fun onFwError(error: FwError)
}
