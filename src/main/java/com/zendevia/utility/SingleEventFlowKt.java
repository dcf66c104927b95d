/*
 * Builds a shared flow that replays nothing, buffers one value and drops the newest when that
 * buffer is full.
 */
package com.zendevia.utility;

import kotlinx.coroutines.channels.BufferOverflow;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class SingleEventFlowKt {

    public static final <T> MutableSharedFlow<T> SingleEventFlow() {
        return SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.DROP_LATEST);
    }
}
