/*
 * Declares a pair of calls that add and remove a MotionListener.
 */
package com.zendevia.motionsensor;

public interface MotionManager {
    void register(MotionListener listener);

    void deRegister(MotionListener listener);
}
