/*
 * Test base that acts as the app's JavaScript: field initialization launches MainActivity, whose
 * onCreate builds the React context the later fields read, so field order matters. Helpers look up
 * modules, read recorded events, poll while running the main looper and write test tones.
 */
package com.talnono.eleviahc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.AudioManager;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Does what the app's JavaScript does: launches MainActivity and uses its native modules. */
abstract class JsSide {
  /**
   * Read from the environment once; writeInput writes this path and AppTest deletes it.
   */
  static final String AUDIO_INPUT = System.getenv("ELEVIAHC_AUDIO_INPUT");

  /**
   * setup() runs create through resume, so the host is already resumed when a test begins.
   */
  final ActivityController<MainActivity> activity =
      Robolectric.buildActivity(MainActivity.class).setup();
  final Application application = activity.get().getApplication();
  final ReactContext context = ((ReactApplication) application).getReactNativeHost()
      .getReactInstanceManager().getCurrentReactContext();
  final AudioManager audioManager = application.getSystemService(AudioManager.class);

  @SuppressWarnings("unchecked")
  <T> T module(String name) {
    // An unknown name gives null; a wrong type fails at the caller's assignment.
    return (T) context.getNativeModule(name);
  }

  void plugInAndGrant() {
    audioManager.setWiredHeadsetOn(true);
    shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
  }

  List<WritableMap> events(String name) {
    // Emitted events are recorded as [name, data]; the list is a snapshot, so callers query again
    // to see new events.
    return context.getJSCalls().stream().filter(call -> call[0].equals(name))
        .map(call -> (WritableMap) call[1]).toList();
  }

  /** Runs the main looper until the condition holds or the time is up. */
  static boolean runUntil(long millis, BooleanSupplier condition) throws InterruptedException {
    // Polls every 20 ms and checks once more at the end, so a never-true condition just runs the
    // looper for the whole time.
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    return condition.getAsBoolean();
  }

  /** Makes the input a second of the 1000 and 3000 Hz tones at these fractions of full scale. */
  static void writeInput(double reference, double ntc) throws Exception {
    // 88200 bytes hold 44100 16-bit little-endian samples; 0.4 and 0.2 stay within 0.6 × 32767 ≈
    // 19660, while 1.5 and 0.2 pass full scale and clamp.
    ByteBuffer bytes = ByteBuffer.allocate(88200).order(ByteOrder.LITTLE_ENDIAN);
    for (int i = 0; i < 44100; i++) {
      double t = 2 * Math.PI * i / 44100;
      double value = 32767 * (reference * Math.sin(1000 * t) + ntc * Math.sin(3000 * t));
      bytes.putShort((short) Math.max(-32768, Math.min(32767, value)));
    }
    Files.write(Paths.get(AUDIO_INPUT), bytes.array());
  }

  /**
   * Keeps the last resolve or reject; both left null means the promise was not settled.
   */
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
