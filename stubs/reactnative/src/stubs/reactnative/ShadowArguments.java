package stubs.reactnative;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for React Native's native (JNI) maps and arrays, whose library cannot load on this JVM: a Robolectric
 * shadow under which Arguments.createMap() and createArray() give the library's Java-only map and array. Use with
 * {@code @Config(shadows = ShadowArguments.class)}.
 */
@Implements(Arguments.class)
public class ShadowArguments {
    /**
     * React Native's own createMap and createArray return JNI-backed WritableNativeMap and
     * WritableNativeArray.
     */
    @Implementation
    protected static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    @Implementation
    protected static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
