/*
 * Sharing errors for FwErrorListener; these are classes, so instances compare by identity.
 */
package com.zendevia.error.sharecontent

import com.zendevia.error.FwError

sealed interface ShareContentError : FwError {
    class SharingFailed : ShareContentError

    class EmptyShareUrl : ShareContentError
}
