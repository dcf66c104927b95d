package com.zendevia.json

/**
 * Leaves a property or function out of the JSON that [FwJson.toJson] writes.
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Ignore
