package com.zendevia.json

/**
 * Names the JSON key of a constructor property.
 *
 * @param name JSON key of the value.
 * @param order Position of the property in the constructor.
 * @param alternate Other keys the value may come under when [name] is absent.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class SerializedName(
    val name: String,
    val order: Int,
    val alternate: Array<String> = []
)
