/*
 * Connects the thermal sensor to JavaScript. The constructor registers the module for host
 * lifecycle events and as the sensor's listener, and it registers the headset-plug receiver at
 * once. start checks the RECORD_AUDIO permission before asking the sensor to start. Sensor state
 * changes and error codes become maps that are emitted as "change" and "error" device events, but
 * only while the host is resumed, so events that fire during a pause are dropped, not queued.
 */
package com.talnono.sensors.thermal;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ThermalModule extends ReactContextBaseJavaModule
    implements LifecycleEventListener, ThermalSensor.Listener {

  private static final String EVENT_ON_CHANGE = "change";
  private static final String EVENT_ON_ERROR = "error";
  private static final String NAME = "ThermalSensor";

  private ReactApplicationContext mContext;
  private ThermalSensor mSensor;

  /**
   * Starts true, so events fired before the first onHostResume still reach JavaScript.
   */
  private boolean mResumed = true;

  public ThermalModule(ReactApplicationContext reactContext) {
    super(reactContext);
    reactContext.addLifecycleEventListener(this);

    mContext = reactContext;
    mSensor = new ThermalSensor(mContext);

    mSensor.setListener(this);
    mSensor.registerReceivers();
  }

  private void emit(String event, WritableMap map) {
    // While the host is paused the event is discarded, not buffered.
    if (mResumed) {
      mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, map);
    }
  }

  @ReactMethod
  public void start(Promise promise) {
    // Below API 23 (M) permissions are granted at install time, so the check is skipped there.
    boolean permissionGiven = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        || mContext.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO)
            == PackageManager.PERMISSION_GRANTED;

    if (!permissionGiven) {
      promise.reject(new Exception("PERMISSION_DENIED"));
    } else {
      // When start fails, the sensor has already called onError, so JavaScript gets an "error"
      // event as well as the rejected promise.
      if (mSensor.start()) {
        promise.resolve(null);
      } else {
        promise.reject(new Exception("FAILED_TO_START"));
      }
    }
  }

  @ReactMethod
  public void stop() {
    mSensor.stop();
  }

  @ReactMethod
  public boolean isMeasuring() {
    // Reads the volatile flag that the sensor's event-loop thread writes.
    return mSensor.isMeasuring();
  }

  @Override
  public void onHostResume() {
    mResumed = true;
  }

  @Override
  public void onHostPause() {
    mResumed = false;
  }

  @Override
  public void onHostDestroy() {
  }

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public void onSensorStateChange(ThermalSensorState state) {
    // The map keys are the field names JavaScript reads from each "change" event.
    WritableMap m = Arguments.createMap();
    m.putBoolean("active", state.isMeasuring());
    m.putBoolean("corrupted", state.isDataCorrupted());
    m.putDouble("temperature", state.getTemperature());
    m.putDouble("resistance", state.getResistance());
    m.putDouble("referencePower", state.getReferencePower());
    m.putDouble("ntcPower", state.getNtcPower());
    m.putDouble("maxAmplitude", state.getMaxAmplitude());
    m.putDouble("minAmplitude", state.getMinAmplitude());

    emit(EVENT_ON_CHANGE, m);
  }

  @Override
  public void onError(int errorCode) {
    Log.e("ThermalModule", "errorCode:" + errorCode);
    WritableMap m = Arguments.createMap();
    m.putInt("errorCode", errorCode);

    emit(EVENT_ON_ERROR, m);
  }
}
