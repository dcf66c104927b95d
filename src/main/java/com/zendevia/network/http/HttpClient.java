package com.zendevia.network.http;

import coroutines.Continuation;

/**
 * Offers both a suspending call and a blocking call, and both produce a RequestState.
 */
public interface HttpClient {
    Object execute(HttpRequest req, Continuation<? super RequestState> continuation);
    RequestState executeBlocking(HttpRequest req);
}
