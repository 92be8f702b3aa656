/*
 * Plugs the app's native modules into React Native: the host's one package builds a ThermalModule
 * tied to the React context and a SettingsModule, and the framework reaches them through
 * getReactNativeHost.
 */
package com.talnono.eleviahc;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.talnono.sensors.thermal.ThermalModule;
import com.talnono.settings.SettingsModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  /**
   * One host per application object, so each getReactNativeHost call returns the same host.
   */
  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      // The package of the app's native modules, "ThermalSensor" and "Settings".
      return Collections.singletonList(
          reactContext -> Arrays.asList(new ThermalModule(reactContext), new SettingsModule()));
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }
}
