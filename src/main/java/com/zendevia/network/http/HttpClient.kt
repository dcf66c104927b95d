/*
 * Offers a suspending and a blocking way to send one HttpRequest; both give a RequestState.
 */
package com.zendevia.network.http

interface HttpClient {
    suspend fun execute(req: HttpRequest): RequestState
    fun executeBlocking(req: HttpRequest): RequestState
}
