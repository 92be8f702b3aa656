/*
 * Exposes Settings.get to JavaScript, which resolves its promise with the string that native
 * getCompiledSettings returns for the given integer. The native library is loaded when the class
 * initializes.
 */
package com.talnono.settings;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SettingsModule extends ReactContextBaseJavaModule {
  static {
    System.loadLibrary("eleviahc-sensors-lib");
  }

  @Override
  public String getName() {
    return "Settings";
  }

  @ReactMethod
  public void get(int setting, Promise promise) {
    promise.resolve(getCompiledSettings(setting));
  }

  private native String getCompiledSettings(int setting);
}
