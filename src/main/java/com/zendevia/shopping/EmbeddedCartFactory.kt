package com.zendevia.shopping

/**
 * Host factory of the in-app cart used with [Shopping.CartBehaviour.Embedded].
 */
interface EmbeddedCartFactory
