package com.zendevia.error

/**
 * Marks every error the SDK reports to the host app's [FwErrorListener].
 */
interface FwError
