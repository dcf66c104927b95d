package com.zendevia.utility;

import dp.e_2;

import kotlinx.coroutines.flow.q_2;
import kotlinx.coroutines.flow.w_2;

public final class SingleEventFlowKt {

    /**
     * Buffer of one with no replay: a late subscriber does not see old events, and an event sent
     * while one is still buffered is dropped.
     */
    public static final <T> q_2<T> SingleEventFlow() {
        return w_2.b(0, 1, e_2.DROP_LATEST, 1, null);
    }
}
