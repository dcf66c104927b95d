/*
 * Hands out UniqueIdProvider objects through the singleton INSTANCE. Each create call builds a new
 * UniqueIdProviderImpl.
 */
package com.zendevia.utility;

import com.zendevia.utility.internal.UniqueIdProviderImpl;

public final class UniqueIdProviderFactory {

    private UniqueIdProviderFactory() {
    }

    public static final UniqueIdProviderFactory INSTANCE = new UniqueIdProviderFactory();

    public final UniqueIdProvider create() {
        return new UniqueIdProviderImpl();
    }
}
