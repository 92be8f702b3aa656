// Stand-in for the headset jack's microphone (see README): 16-bit little-endian mono PCM.
#include "audio_input.h"

#include <chrono>
#include <cstdio>
#include <cstdlib>
#include <thread>

struct AudioInput {
  FILE *file;
  int sampleRate;
  std::chrono::steady_clock::time_point due;
};

AudioInput *audioInputOpen(int sampleRate) {
  const char *path = getenv("ELEVIAHC_AUDIO_INPUT");
  FILE *file = path ? fopen(path, "rb") : nullptr;
  return file ? new AudioInput{file, sampleRate, std::chrono::steady_clock::now()} : nullptr;
}

int audioInputRead(AudioInput *input, short *samples, int count) {
  unsigned char bytes[2];
  for (int i = 0; i < count; i++) {
    if (fread(bytes, 1, 2, input->file) < 2) {
      rewind(input->file);
      if (fread(bytes, 1, 2, input->file) < 2) {
        return i;
      }
    }
    samples[i] = (short) (bytes[0] | bytes[1] << 8);
  }
  input->due += std::chrono::microseconds(count * 1000000LL / input->sampleRate);
  std::this_thread::sleep_until(input->due);
  return count;
}

void audioInputClose(AudioInput *input) {
  fclose(input->file);
  delete input;
}
