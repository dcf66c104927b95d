/*
 * Keeps a set of MotionListeners. Adding the first one subscribes this object to the rotation
 * vector sensor at UI rate. Each SensorEvent is forwarded to every listener, and removing the last
 * one unsubscribes. On a device without the sensor, register only logs a warning and still adds
 * the listener, so it gets no events.
 */
package com.zendevia.motionsensor.internal

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.zendevia.logger.Logger
import com.zendevia.motionsensor.MotionListener
import com.zendevia.motionsensor.MotionManager

/**
 * Listens to the rotation vector sensor only while at least one listener is registered.
 */
internal class DefaultMotionManager(
    private val sensorManager: SensorManager,
    private val logger: Logger,
) : MotionManager, SensorEventListener {

    private val listeners: MutableSet<MotionListener> = mutableSetOf()

    override fun register(listener: MotionListener) {
        // Checked before the add, so only the first listener triggers a subscription; adding a
        // listener twice leaves one set entry.
        if (listeners.isEmpty()) {
            val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
            if (sensor == null) {
                logger.w("Rotation vector sensor is not available")
            } else {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
            }
        }
        listeners.add(listener)
    }

    override fun deRegister(listener: MotionListener) {
        listeners.remove(listener)
        // This also runs when the removed listener was never registered and the set is empty, so
        // unregisterListener can be called again.
        if (listeners.isEmpty()) {
            sensorManager.unregisterListener(this)
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        listeners.forEach { it.onRotate(event) }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
}
