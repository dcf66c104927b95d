package com.zendevia.common.livestream

/**
 * Engine that streams a livestream, read by name from "providerInfo.name".
 */
enum class LivestreamProvider {
    /**
     * Names must match providerInfo.name, so renaming an entry breaks that lookup.
     */
    IVS,
    AGORA
}
