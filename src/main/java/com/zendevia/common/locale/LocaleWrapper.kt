/*
 * Holds a mutable Locale, initialized from the JVM default locale.
 */
package com.zendevia.common.locale

import java.util.Locale

class LocaleWrapper {
    var locale: Locale = Locale.getDefault()
}
