package com.zendevia.datatracking.internal.request

/**
 * Collects the parameters of a request to the backend; they are all strings.
 */
internal interface NabooRequestBuilder {
    /**
     * The JSON body is built from exactly these string entries.
     */
    val params: MutableMap<String, String>
}
