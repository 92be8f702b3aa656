/*
 * Static JNI entry points into the eleviahc-sensors-lib library, which is loaded when the class
 * initializes. ThermalSensor uses them to start and stop measuring, run the recorder task, and
 * read the latest values.
 */
package com.talnono.sensors.thermal;

public class ThermalSensorNativeWrapper {
  static {
    System.loadLibrary("eleviahc-sensors-lib");
  }

  public static native boolean nativeStart();

  public static native void nativeStop();

  public static native double nativeGetTemperature();

  public static native double nativeGetResistance();

  public static native double nativeGetNTCPower();

  public static native void nativeRecorderTask();

  static native double nativeGetReferencePower();

  static native double nativeGetMaxAmplitude();

  static native double nativeGetMinAmplitude();

  static native boolean nativeIsMeasuring();

}
