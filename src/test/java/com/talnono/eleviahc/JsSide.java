package com.talnono.eleviahc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.AudioManager;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Does what the app's JavaScript does: launches MainActivity, finds native modules by name, calls
 * them with promises and reads the events they send.
 */
class JsSide {
  static final String AUDIO_INPUT = System.getenv("ELEVIAHC_AUDIO_INPUT");

  final ActivityController<MainActivity> activity =
      Robolectric.buildActivity(MainActivity.class).setup();
  final Application application = activity.get().getApplication();
  final ReactContext context = ((ReactApplication) application).getReactNativeHost()
      .getReactInstanceManager().getCurrentReactContext();
  final AudioManager audioManager = application.getSystemService(AudioManager.class);

  @SuppressWarnings("unchecked")
  <T> T module(String name) {
    return (T) context.getNativeModule(name);
  }

  /** What a user does before measuring: plugs in the sensor and grants recording. */
  void plugInAndGrant() {
    audioManager.setWiredHeadsetOn(true);
    shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
  }

  /** The data of each event of this name received so far, in order. */
  @SuppressWarnings("unchecked")
  List<Map<String, Object>> events(String name) {
    List<Map<String, Object>> events = new ArrayList<>();
    synchronized (context.getJSCalls()) {
      context.getJSCalls().stream().filter(call -> call[0].equals(name))
          .forEach(call -> events.add((Map<String, Object>) call[1]));
    }
    return events;
  }

  /** Runs the main looper until the condition holds or the time is up; tells if it holds. */
  static boolean runUntil(long millis, BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    return condition.getAsBoolean();
  }

  /**
   * Writes one second of 16-bit PCM with the reference (1000 Hz) and NTC (3000 Hz) tones at these
   * fractions of full scale, clipped, as the audio input; returns its samples.
   */
  static short[] writeInput(double reference, double ntc) throws Exception {
    short[] samples = new short[44100];
    ByteBuffer bytes = ByteBuffer.allocate(88200).order(ByteOrder.LITTLE_ENDIAN);
    for (int i = 0; i < samples.length; i++) {
      double t = 2 * Math.PI * i / samples.length;
      double value = 32767 * (reference * Math.sin(1000 * t) + ntc * Math.sin(3000 * t));
      bytes.putShort(samples[i] = (short) Math.max(-32768, Math.min(32767, value)));
    }
    Files.write(Paths.get(AUDIO_INPUT), bytes.array());
    return samples;
  }

  /** A JavaScript promise: remembers how it was settled. */
  static class Result implements Promise {
    Object value;
    Throwable error;

    @Override
    public void resolve(Object value) {
      this.value = value;
    }

    @Override
    public void reject(Throwable throwable) {
      error = throwable;
    }
  }
}
