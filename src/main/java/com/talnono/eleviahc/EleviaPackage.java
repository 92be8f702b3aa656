package com.talnono.eleviahc;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.talnono.sensors.thermal.ThermalModule;
import com.talnono.settings.SettingsModule;

import java.util.Arrays;
import java.util.List;

/**
 * The app's native modules, "ThermalSensor" and "Settings".
 */
public class EleviaPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.asList(new ThermalModule(reactContext), new SettingsModule());
  }
}
