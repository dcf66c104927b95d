/*
 * Joins the two ids with a colon, e.g. "a" and "b" give "a:b".
 */
package com.zendevia.common.di

fun generateFeedElementScopeId(embedInstanceId: String, feedElementId: String): String {
    return "$embedInstanceId:$feedElementId"
}
