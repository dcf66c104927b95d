package com.zendevia.shopping

import androidx.fragment.app.Fragment

/**
 * Host factory of the in-app cart used with [Shopping.CartBehaviour.Embedded].
 */
interface EmbeddedCartFactory {
    /**
     * The host's cart screen, which the shopping sheet shows under the Embedded title.
     */
    fun getInstance(): Fragment
}
