/*
 * Lazily creates a SessionManager through SessionManagerFactory on the first build and returns the
 * cached one afterwards; the build parameters are not used.
 */
package com.zendevia.sdk

import com.zendevia.di.common.TypeFactory
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.sessionmanager.SessionManagerFactory

class SessionManagerSingleton : TypeFactory<Any> {

    private var instance: SessionManager? = null

    override fun build(paramsHolder: ParametersHolder): SessionManager {
        if (instance != null) {
            return instance as SessionManager
        }

        return SessionManagerFactory.create().also {
            instance = it
        }
    }
}
