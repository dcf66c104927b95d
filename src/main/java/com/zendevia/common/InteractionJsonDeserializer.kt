/*
 * Turns JSON objects into Interaction values, choosing the subtype from the __typename field.
 * deserialize first checks that the requested type is exactly the Interaction interface, then
 * dispatches to the question or poll builder.
 */
package com.zendevia.common

import com.zendevia.json.Deserializer
import com.zendevia.json.FwJson
import com.zendevia.utility.json.iterator
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONObject

object InteractionJsonDeserializer: Deserializer {
    override fun setFwJson(fwJson: FwJson) {
    }

    override fun canDeserialize(type: Type): Boolean {
        return type == Interaction::class.java
    }

    override fun deserialize(
        type: Type,
        name: String,
        jsonObject: JSONObject
    ): Any? {
        // Subtypes such as Interaction.Poll do not match, so requesting them returns null.
        if(!canDeserialize(type)) return null

        // A missing __typename throws from getString; an unknown type name yields null.
        return when(jsonObject.getString("__typename")){
            "Question" -> deserializeQuestion(jsonObject)
            "Poll" -> deserializePoll(jsonObject)
            else -> null
        }
    }

    private fun deserializeQuestion(jsonObject: JSONObject): Interaction.Question {
        val id = jsonObject.getString("id")
        val prompt = jsonObject.getString("prompt")
        return Interaction.Question(
            id = id,
            prompt = prompt
        )
    }

    /**
     * Only id, prompt and option text come from JSON; total, selection and tallies start at zero
     * or false.
     */
    private fun deserializePoll(jsonObject: JSONObject): Interaction.Poll {
        val id = jsonObject.getString("id")
        val prompt = jsonObject.getString("prompt")
        val options = jsonObject.getJSONArray("options")
            .deserializePollOptions()
        return Interaction.Poll(
            id = id,
            prompt = prompt,
            options = options,
            total = 0
        )
    }

    /**
     * Converts each array element through the iterator extension, keeping order; an empty array
     * gives an empty option list.
     */
    private fun JSONArray.deserializePollOptions(): List<Interaction.Poll.PollOption>{
        return this.iterator()
            .asSequence()
            .toList()
            .map { jsonPollOption ->
                Interaction.Poll.PollOption(
                    text = jsonPollOption.getString("text"),
                    isSelected = false,
                    tally = 0
                )
            }
    }
}
