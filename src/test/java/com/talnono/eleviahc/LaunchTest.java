package com.talnono.eleviahc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.talnono.sensors.thermal.ThermalModule;
import com.talnono.settings.SettingsModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

  @Test
  public void launchStartsEleviaWithTheAppsModules() {
    JsSide js = new JsSide();

    assertTrue(js.application instanceof MainApplication);
    ViewGroup content = js.activity.get().findViewById(android.R.id.content);
    assertEquals("Elevia", ((ReactRootView) content.getChildAt(0)).getJSModuleName());
    assertTrue(js.module("ThermalSensor") instanceof ThermalModule);
    assertTrue(js.module("Settings") instanceof SettingsModule);
  }
}
