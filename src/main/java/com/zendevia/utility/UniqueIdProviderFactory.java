package com.zendevia.utility;

import com.zendevia.utility.internal.b_2;

public final class UniqueIdProviderFactory {

    private UniqueIdProviderFactory() {
    }

    public static final UniqueIdProviderFactory INSTANCE = new UniqueIdProviderFactory();

    /**
     * Each call builds a new provider instance; nothing is cached here.
     */
    public final UniqueIdProvider create() {
        return new b_2();
    }
}
