/*
 * Robolectric tests that use the app as its JavaScript would, through JsSide: they feed the
 * thermal module tones via the AUDIO_INPUT file and check promises, recorded "change" and "error"
 * events, media volume and lifecycle handling. The start helper rewrites that shared file before
 * each start, and @After stops the module and waits for measuring to end.
 */
package com.talnono.eleviahc;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.AudioManager;

import com.facebook.react.bridge.WritableMap;
import com.talnono.sensors.thermal.ThermalModule;
import com.talnono.settings.SettingsModule;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest extends JsSide {
  /**
   * Superclass fields initialize first, so the React context already exists when this lookup runs.
   */
  private final ThermalModule thermal = module("ThermalSensor");

  /**
   * Fails the test if measuring has not ended within two seconds of stopping.
   */
  @After
  public void stop() throws Exception {
    thermal.stop();
    assertTrue(runUntil(2000, () -> !thermal.isMeasuring()));
  }

  private void start(double reference, double ntc) throws Exception {
    writeInput(reference, ntc);
    plugInAndGrant();
    thermal.start(new Result());
  }

  @Test
  public void launchStartsEleviaWithTheAppsModules() {
    // The first recorded call is runApplication from ReactActivity.onCreate, and its first
    // argument is the component name.
    assertEquals("Elevia", context.getJSCalls().get(0)[0]);
    assertTrue(thermal != null && module("Settings") instanceof SettingsModule);
  }

  @Test
  public void settingsResolveTheCompiledValuesAndNullOutsideThem() {
    // n runs from -1 to 6 into index n + 1, so the nulls at both ends cover the values just
    // outside 0 to 5.
    Object[] values = new Object[8];
    for (int n = -1; n < 7; n++) {
      Result result = new Result();
      this.<SettingsModule>module("Settings").get(n, result);
      values[n + 1] = result.value;
    }
    assertEquals(asList(null, "44100", "1000", "3000", "10000", "10000", "3950", null),
        asList(values));
  }

  /** The first "change" event from this input, then stopped. */
  private WritableMap reading(double reference, double ntc) throws Exception {
    // Change events pile up across readings in one test, so this count picks out the new one.
    int before = events("change").size();
    start(reference, ntc);
    assertTrue(runUntil(5000, () -> events("change").size() > before));
    stop();
    return events("change").get(before);
  }

  @Test
  public void readingsFollowTheTonesAndMarkClippedOrSilentInput() throws Exception {
    WritableMap reading = reading(0.4, 0.2);
    assertEquals(asList(true, false), asList(reading.get("active"), reading.get("corrupted")));
    // The NTC tone at half the reference tone's amplitude: twice the reference resistor.
    assertEquals(20000, (double) reading.get("resistance"), 20);
    // 1/T = 1/298.15 + ln 2/3950 gives T ≈ 283.32 K, so about 10.17 °C, checked to within 0.05.
    double kelvin = 1 / (1 / 298.15 + Math.log(2) / 3950);
    assertEquals(kelvin - 273.15, (double) reading.get("temperature"), 0.05);

    // 1.5 + 0.2 overshoots full scale, so writeInput clamps samples to 16 bits; 0 and 0 give
    // silence.
    WritableMap clipped = reading(1.5, 0.2);
    WritableMap silent = reading(0, 0);
    assertEquals(asList(true, 50010.0, true, 50020.0), asList(clipped.get("corrupted"),
        clipped.get("temperature"), silent.get("corrupted"), silent.get("temperature")));
  }

  @Test
  public void startRejectsWithoutPermissionHeadsetOrInput() throws Exception {
    assertEquals("PERMISSION_DENIED", startError());
    shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
    assertEquals("FAILED_TO_START", startError());
    audioManager.setWiredHeadsetOn(true);
    // The start helper writes the file again, so only this test sees it missing.
    Files.deleteIfExists(Paths.get(AUDIO_INPUT));
    assertEquals("FAILED_TO_START", startError());
    // Three rejections, yet only two error events are expected, with codes 0 then 2.
    assertEquals(asList(0, 2), errorCodes());
  }

  private String startError() {
    Result result = new Result();
    thermal.start(result);
    return result.error.getMessage();
  }

  private Object errorCodes() {
    return events("error").stream().map(e -> e.get("errorCode")).toList();
  }

  private int volume() {
    return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
  }

  @Test
  public void measuringHalvesTheVolumeAndStopRestoresIt() throws Exception {
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
    // Stopped before the first reading, then after it.
    for (boolean measuring : new boolean[] {false, true}) {
      start(0.4, 0.2);
      // Volume and measuring state must match together, so the first pass ends before any reading.
      assertTrue(runUntil(4000, () -> volume() == 7 && thermal.isMeasuring() == measuring));
      stop();
      assertTrue(runUntil(1000, () -> volume() == 10));
    }
  }

  @Test
  public void unplugStopsAMeasurementAndIsIgnoredAfterIt() throws Exception {
    start(0.4, 0.2);
    assertTrue(runUntil(4000, thermal::isMeasuring));
    for (int i = 0; i < 2; i++) {
      application.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
      assertTrue(runUntil(2000, () -> !thermal.isMeasuring()));
    }
    // Only one code 1 is expected, so the second unplug must emit no error.
    assertEquals(asList(1), errorCodes());
  }

  @Test
  public void changeEventsAreDroppedWhilePaused() throws Exception {
    start(0.4, 0.2);
    activity.pause();
    runUntil(3500, () -> false);
    assertEquals(0, events("change").size());
    activity.resume();
    assertTrue(runUntil(1500, () -> !events("change").isEmpty()));
  }
}
