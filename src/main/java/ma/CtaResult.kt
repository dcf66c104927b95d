package ma

import na.CtaStatus

/**
 * JS's reply to a CTA click: {status: "success" | "fail" | "loading", message}.
 */
data class CtaResult(val status: CtaStatus?, val message: String?)
