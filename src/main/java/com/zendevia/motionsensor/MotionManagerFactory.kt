/*
 * Builds a DefaultMotionManager around the SensorManager taken from the context's system services,
 * passing on the logger that reports a missing sensor.
 */
package com.zendevia.motionsensor

import android.content.Context
import android.hardware.SensorManager
import com.zendevia.logger.Logger
import com.zendevia.motionsensor.internal.DefaultMotionManager

object MotionManagerFactory {

    fun create(context: Context, logger: Logger): MotionManager =
        DefaultMotionManager(context.getSystemService(Context.SENSOR_SERVICE) as SensorManager, logger)
}
