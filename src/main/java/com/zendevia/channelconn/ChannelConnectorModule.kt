package com.zendevia.channelconn

import com.zendevia.di.functions.module

/**
 * Global bindings of the livestream channel connectors over the WebSocket client, loaded by TorbeDex.init.
 */
val channelConnectorModule = module {
}
