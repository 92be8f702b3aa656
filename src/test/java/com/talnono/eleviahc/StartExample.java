/*
 * Prints the six settings, grants access and starts the thermal module without writing input, so
 * whatever file is at AUDIO_INPUT is used, lets the looper run six seconds, stops, then prints
 * every recorded JS call. It asserts nothing.
 */
package com.talnono.eleviahc;

import com.talnono.sensors.thermal.ThermalModule;
import com.talnono.settings.SettingsModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start example (see README), not a test. */
@RunWith(RobolectricTestRunner.class)
public class StartExample extends JsSide {

  @Test
  public void run() throws Exception {
    for (int n = 0; n < 6; n++) {
      Result setting = new Result();
      this.<SettingsModule>module("Settings").get(n, setting);
      System.out.println("Settings.get(" + n + "): " + setting.value);
    }
    plugInAndGrant();
    ThermalModule thermal = module("ThermalSensor");
    Result started = new Result();
    thermal.start(started);
    System.out.println("start: " + (started.error == null ? "resolved" : started.error));
    runUntil(6000, () -> false);
    thermal.stop();
    context.getJSCalls().forEach(call -> System.out.println(call[0] + ": " + call[1]));
  }
}
