/*
 * Checks the GraphQL builder DSL by comparing makeQueryString output with the exact expected text,
 * so every space in the expected strings matters.
 */
package com.zendevia.gql

import org.junit.Assert.assertEquals
import org.junit.Test

class GqlQueryTest {

    @Test
    fun `a query with a field, a mutation with parameters, a union and a fragment gives the query text`() {
        // The fragment is built once and reused; the expected text shows each union member
        // rendered as "... on Type { __typename ... }".
        val videoFields = gqlFragment {
            field("id")
            field("caption")
        }
        val query = gqlQuery {
            // Parameters render as name: value, with strings quoted and numbers bare, e.g.
            // channelId: "c1", limit: 10.
            mutation("feed", gqlParamOf("channelId".toParam("c1"), "limit".toParam(10))) {
                field("entries") {
                    union {
                        fragment("Video", videoFields)
                        field("Livestream") { field("status") }
                    }
                }
            }
            field("settings") { field("locale") }
        }

        // The mutation's lines are spliced in unindented, so trimIndent keeps the outer indent as one
        // leading space.
        assertEquals(
            " query { feed(channelId: \"c1\", limit: 10) { entries { ... on Video { __typename id caption } " +
                "... on Livestream { __typename status } } } settings { locale } }",
            query.makeQueryString(),
        )
    }

    @Test
    fun `string values are escaped and keep their spaces`() {
        val query = gqlQuery {
            mutation("search", gqlParamOf("text".toParam("say \"hi\"  \\ bye"))) { field("id") }
        }

        // In the produced text a quote becomes \" and a backslash becomes \\, while the double
        // space is kept as is.
        assertEquals(" query { search(text: \"say \\\"hi\\\"  \\\\ bye\") { id } }", query.makeQueryString())
    }
}
