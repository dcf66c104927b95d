/*
 * Declares one callback that receives an Android SensorEvent for a rotation.
 */
package com.zendevia.motionsensor;

import android.hardware.SensorEvent;

public interface MotionListener {
    void onRotate(SensorEvent event);
}
