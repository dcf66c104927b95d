/*
 * Carries the organization and user ids that the authenticator reads, as fixed values.
 */
package com.zendevia.sdk.internal

import com.zendevia.authentication.AuthenticatorConfigProvider

internal data class ClientAuthenticatorConfig(
    override val organizationId: String,
    override val internalUserId: String,
    override val integratorUserId: String,
    override val uniqueUserId: String,
) : AuthenticatorConfigProvider
