package com.zendevia.json;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the values of the types it can deserialize for {@link FwJson}.
 * <p>
 * Kept as a Java interface so that its owning FwJson is set both as the property {@code fwJson}
 * and through {@code setFwJson}; only deserializers that decode nested values keep it.
 */
public interface Deserializer {

    /**
     * Returns null unless the deserializer keeps its owner; only those that read nested values
     * through FwJson override this pair.
     */
    default FwJson getFwJson() {
        return null;
    }

    default void setFwJson(FwJson fwJson) {
    }

    /**
     * Checked in registration order, so overlapping types go to the first deserializer registered.
     */
    boolean canDeserialize(Type type);

    /**
     * Reads the value named {@code name} in {@code jsonObject}. For a whole object (a class given
     * to {@link FwJson#fromJson} or an element of a list) {@code jsonObject} is that object and
     * {@code name} is empty.
     */
    Object deserialize(Type type, String name, JSONObject jsonObject) throws JSONException;
}
