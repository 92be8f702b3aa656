/*
 * Reads a sensor plugged into the wired headset jack through native code and publishes its
 * readings. start needs a wired headset and a successful nativeStart, and then it launches two
 * threads: one runs the native recorder task, and the other is an event loop. The event loop sets
 * the music stream to half of its maximum volume, waits 2 s, and then once a second copies the
 * native readings into volatile fields and posts a state-change callback to the main thread. The
 * loop ends when it is interrupted, when the listener is null, or when native measuring stops, and
 * it then restores the saved volume. Unplugging the headset during a measurement calls stop and
 * reports SENSOR_UNPLUGGED.
 */
package com.talnono.sensors.thermal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ThermalSensor implements ThermalSensorState {

  /**
   * These codes are passed to Listener.onError.
   */
  public static final int SENSOR_DETECTION_FAILED = 0;
  public static final int SENSOR_UNPLUGGED = 1;
  public static final int NATIVE_SIDE_FAILED = 2;

  public interface Listener {
    public void onSensorStateChange(ThermalSensorState state);

    public void onError(int errorCode);
  }

  private AudioManager mAudioManager;
  private Context mContext;
  private Listener mListener;

  /**
   * The event-loop thread writes these fields and the main thread reads them, so they are
   * volatile.
   */
  private volatile boolean isMeasuring;

  private volatile double temperature;
  private volatile double resistance;
  private volatile double ntcPower;
  private volatile double referencePower;
  private volatile double maxAmplitude;
  private volatile double minAmplitude;

  private int mSavedVolume;
  private int mMaxVolume;

  private AudioJackPluggedReceiver mAudioJackBroadcastReceiver = new AudioJackPluggedReceiver();
  private IntentFilter mAudioJackIntentFilter =
      new IntentFilter(Intent.ACTION_HEADSET_PLUG);

  /**
   * Bound to the main looper so that listener callbacks run on the main thread.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());
  /**
   * Each call to start overwrites this, and stop interrupts only the thread it refers to.
   */
  private Thread mEventLooper;

  public void setContext(Context context) {
    this.mContext = context;
  }

  public ThermalSensor(Context context) {
    mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    mContext = context;
  }

  public void setListener(Listener listener) {
    this.mListener = listener;
  }

  private void saveVolumeValue() {
    // If this throws, the previous values stay, and both are 0 before the first successful read.
    try {
      mSavedVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    } catch (Exception e) {
    }
  }

  public void registerReceivers() {
    mContext.registerReceiver(mAudioJackBroadcastReceiver, mAudioJackIntentFilter);
  }

  public void unregisterReceivers() {
    mContext.unregisterReceiver(mAudioJackBroadcastReceiver);
  }

  private void adjustVolumeValue() {
    try {
      // Sets the volume to half the maximum, truncated, so a maximum of 15 gives 7.
      mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (mMaxVolume * 0.5),
          AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
    } catch (Exception e) {
    }
  }

  private void restoreVolumeValue() {
    try {
      mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSavedVolume,
          AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
    } catch (Exception e) {
    }
  }

  @Override
  public double getTemperature() {
    return temperature;
  }

  @Override
  public double getResistance() {
    return resistance;
  }

  @Override
  public double getNtcPower() {
    return ntcPower;
  }

  @Override
  public double getReferencePower() {
    return referencePower;
  }

  @Override
  public double getMaxAmplitude() {
    return maxAmplitude;
  }

  @Override
  public double getMinAmplitude() {
    return minAmplitude;
  }

  @Override
  public boolean isMeasuring() {
    return isMeasuring;
  }

  @Override
  public boolean isDataCorrupted() {
    // Only these two exact temperature values mark the data as corrupted.
    return temperature == 50020 || temperature == 50010;
  }

  private Runnable mEventLoopTask = new Runnable() {
    @Override
    public void run() {
      saveVolumeValue();
      adjustVolumeValue();

      int counter = 0;

      try {
        // An interrupt during this 2 s warm-up restores the volume and exits before any reading is
        // taken.
        Thread.sleep(2000);
      } catch (InterruptedException e) {
        restoreVolumeValue();
        return;
      }

      // nativeIsMeasuring is checked before each pass, so the loop ends as soon as the native side
      // stops.
      while (!mEventLooper.isInterrupted() && mListener != null
          && ThermalSensorNativeWrapper.nativeIsMeasuring()) {
        // periodically re-apply the volume level
        if (++counter > 50) {
          // counter reaches 51 on the 51st pass, so with the 1 s sleep the volume is set again
          // about every 51 s.
          adjustVolumeValue();
          counter = 0;
        }

        isMeasuring = ThermalSensorNativeWrapper.nativeIsMeasuring();

        temperature = round(ThermalSensorNativeWrapper.nativeGetTemperature());
        resistance = round(ThermalSensorNativeWrapper.nativeGetResistance());
        ntcPower = round(ThermalSensorNativeWrapper.nativeGetNTCPower());
        referencePower = round(ThermalSensorNativeWrapper.nativeGetReferencePower());
        maxAmplitude = round(ThermalSensorNativeWrapper.nativeGetMaxAmplitude());
        minAmplitude = round(ThermalSensorNativeWrapper.nativeGetMinAmplitude());

        if (mListener != null) {
          // The callback reads the fields when it runs on the main thread, so it may see values
          // from a later pass.
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              mListener.onSensorStateChange(ThermalSensor.this);
            }
          });
        }

        try {
          Thread.sleep(1000);
        } catch (InterruptedException e) {
          // An interrupt here ends the loop, and the cleanup below still runs.
          break;
        }
      }

      // The flag is cleared whatever ended the loop, so the module reports that the sensor is not
      // measuring.
      isMeasuring = false;
      restoreVolumeValue();
    }
  };

  private class AudioJackPluggedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

      if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
        // In ACTION_HEADSET_PLUG, state 0 means unplugged, and -1 is used when the extra is
        // missing.
        int state = intent.getIntExtra("state", -1);

        if (state == 0 && isMeasuring) {
          ThermalSensor.this.stop();
          dispatchError(SENSOR_UNPLUGGED);
        }
      }
    }
  }

  private void dispatchError(int errorCode) {
    if (mListener != null) {
      mListener.onError(errorCode);
    }
  }

  public boolean start() {
    // Without a wired headset, start reports SENSOR_DETECTION_FAILED and returns false without
    // touching the native side.
    if (mAudioManager.isWiredHeadsetOn()) {

      if (ThermalSensorNativeWrapper.nativeStart()) {
        // The event loop and the native recorder each run on their own new thread.
        mEventLooper = startTask(mEventLoopTask);
        startTask(new Runnable() {
          @Override
          public void run() {
            ThermalSensorNativeWrapper.nativeRecorderTask();
          }
        });
      } else {
        Log.d("Thermal", "failed on native side");
        dispatchError(NATIVE_SIDE_FAILED);
        return false;
      }

    } else {
      Log.d("Thermal", "is not connected to wired headset");
      dispatchError(SENSOR_DETECTION_FAILED);
      return false;
    }

    return true;
  }

  public void stop() {
    try {
      // Any exception from the native stop or the interrupt is swallowed.
      ThermalSensorNativeWrapper.nativeStop();

      if (mEventLooper != null) {
        mEventLooper.interrupt();
      }
    } catch (Exception e) {
    }
  }

  private Thread startTask(Runnable task) {
    Thread thread = new Thread(task);
    thread.start();

    return thread;
  }

  private double round(double value) {
    // Returns the value unchanged, so the readings keep their full native precision.
    return value;
  }
}
