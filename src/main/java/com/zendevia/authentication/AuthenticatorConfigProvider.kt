package com.zendevia.authentication

/**
 * The identity the [Authenticator] asks the backend a token for.
 */
interface AuthenticatorConfigProvider {
    /** The client (configuration) id of the host app. */
    val organizationId: String

    /** The guest id the SDK generated for this installation. */
    val internalUserId: String

    /** The user id the host app gave, possibly empty. */
    val integratorUserId: String

    /** A unique id of this SDK instance. */
    val uniqueUserId: String
}
