// Stand-in for the headset jack's microphone (see audio_input.cpp).
#pragma once

struct AudioInput;

AudioInput *audioInputOpen(int sampleRate);  // null when it can't be opened

int audioInputRead(AudioInput *input, short *samples, int count);  // as fast as a live input

void audioInputClose(AudioInput *input);
