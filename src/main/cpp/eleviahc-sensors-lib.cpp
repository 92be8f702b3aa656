// JNI library of ThermalSensorNativeWrapper and SettingsModule: turns each block of samples that
// it records from the NTC sensor into a reading. All state is static.
#include <jni.h>

#include <atomic>
#include <cmath>
#include <cstdio>

#include "audio_input.h"

// The compiled settings, in Settings.get's numbering; measuring uses these same values.
enum { SAMPLE_RATE, REFERENCE_HZ, NTC_HZ, REFERENCE_OHMS, NTC_OHMS_AT_25C, NTC_BETA };
static constexpr int SETTINGS[] = {44100, 1000, 3000, 10000, 10000, 3950};

// A tenth of a second: both tones fit a whole number of periods in it.
static constexpr int BLOCK = SETTINGS[SAMPLE_RATE] / 10;

static std::atomic<AudioInput *> startedInput(nullptr);  // from nativeStart to the recorder task
static std::atomic<int> session(0);
static std::atomic<bool> measuring(false);
static std::atomic<double> temperature(0), resistance(0), referencePower(0), ntcPower(0),
    maxAmplitude(0), minAmplitude(0);

// Power of the tone at hz in the block (Goertzel), as the mean power of a sine of full scale 1.
static double tonePower(const short *samples, int count, double hz) {
  double coefficient = 2 * cos(2 * M_PI * hz / SETTINGS[SAMPLE_RATE]), s1 = 0, s2 = 0;
  for (int i = 0; i < count; i++) {
    double s0 = samples[i] / 32768.0 + coefficient * s1 - s2;
    s2 = s1;
    s1 = s0;
  }
  return 2 * (s1 * s1 + s2 * s2 - coefficient * s1 * s2) / ((double) count * count);
}

static void measure(const short *samples, int count) {
  short low = samples[0], high = samples[0];
  for (int i = 1; i < count; i++) {
    low = samples[i] < low ? samples[i] : low;
    high = samples[i] > high ? samples[i] : high;
  }
  double reference = tonePower(samples, count, SETTINGS[REFERENCE_HZ]);
  double ntc = tonePower(samples, count, SETTINGS[NTC_HZ]);
  // The NTC tone's amplitude goes as 1/R against the reference resistor's.
  double ohms = SETTINGS[REFERENCE_OHMS] * sqrt(reference / ntc);
  // Beta equation, from the NTC's resistance at 25 C.
  double celsius =
      1 / (1 / 298.15 + log(ohms / SETTINGS[NTC_OHMS_AT_25C]) / SETTINGS[NTC_BETA]) - 273.15;
  if (low == -32768 || high == 32767) {
    celsius = 50010;  // clipped
  } else if (reference < 1e-6) {
    celsius = 50020;  // no reference tone
  }
  minAmplitude = low;
  maxAmplitude = high;
  referencePower = reference;
  ntcPower = ntc;
  resistance = ohms;
  temperature = celsius;
}

#define WRAPPER(method) JNICALL Java_com_talnono_sensors_thermal_ThermalSensorNativeWrapper_##method
#define GETTER(method, value) \
  JNIEXPORT jdouble WRAPPER(method)(JNIEnv *, jclass) { return value; }

extern "C" {

JNIEXPORT jboolean WRAPPER(nativeStart)(JNIEnv *, jclass) {
  AudioInput *input = audioInputOpen(SETTINGS[SAMPLE_RATE]);
  if (!input) {
    return JNI_FALSE;
  }
  session++;
  measuring = true;
  if (AudioInput *unused = startedInput.exchange(input)) {
    audioInputClose(unused);
  }
  return JNI_TRUE;
}

JNIEXPORT void WRAPPER(nativeStop)(JNIEnv *, jclass) {
  measuring = false;
}

// Records until nativeStop, or until a later nativeStart hands the input to a new task.
JNIEXPORT void WRAPPER(nativeRecorderTask)(JNIEnv *, jclass) {
  AudioInput *input = startedInput.exchange(nullptr);
  int mine = session;
  if (!input) {
    return;
  }
  short samples[BLOCK];
  while (measuring && session == mine && audioInputRead(input, samples, BLOCK) == BLOCK) {
    measure(samples, BLOCK);
  }
  audioInputClose(input);
  if (session == mine) {
    measuring = false;
  }
}

JNIEXPORT jboolean WRAPPER(nativeIsMeasuring)(JNIEnv *, jclass) {
  return measuring;
}

GETTER(nativeGetTemperature, temperature)
GETTER(nativeGetResistance, resistance)
GETTER(nativeGetNTCPower, ntcPower)
GETTER(nativeGetReferencePower, referencePower)
GETTER(nativeGetMaxAmplitude, maxAmplitude)
GETTER(nativeGetMinAmplitude, minAmplitude)

JNIEXPORT jstring JNICALL
Java_com_talnono_settings_SettingsModule_getCompiledSettings(JNIEnv *env, jobject, jint setting) {
  if (setting < SAMPLE_RATE || setting > NTC_BETA) {
    return nullptr;
  }
  char text[16];
  snprintf(text, sizeof text, "%d", SETTINGS[setting]);
  return env->NewStringUTF(text);
}
}
