/*
 * A read-only view of a sensor's readings that is passed to listeners on each state change.
 */
package com.talnono.sensors.thermal;

public interface ThermalSensorState {

  double getTemperature();

  double getResistance();

  double getNtcPower();

  double getReferencePower();

  double getMaxAmplitude();

  double getMinAmplitude();

  boolean isMeasuring();

  boolean isDataCorrupted();
}
