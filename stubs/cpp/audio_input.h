// Stand-in for the headset jack's microphone input (see audio_input.cpp).
#pragma once

struct AudioInput;

// Null when the input can't be opened.
AudioInput *audioInputOpen(int sampleRate);

// Waits for count samples like a live input; returns how many it read.
int audioInputRead(AudioInput *input, short *samples, int count);

void audioInputClose(AudioInput *input);
