package delegates

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in a volatile field, starting at null, so threads see each other's writes.
 */
fun <T> mutableDelegate(): ReadWriteProperty<Any?, T> = object : ReadWriteProperty<Any?, T> {
    @Volatile
    private var value: Any? = null

    // Unchecked: a read before any write returns null, even where T is non-null.
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}
